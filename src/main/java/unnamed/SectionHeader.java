/*
 * Heading row: a Product with only a name and description, so code-based lookups skip it.
 */
package unnamed;

public class SectionHeader extends Product{

    public SectionHeader(String header, String subHeader){
        super(null, null, header, subHeader, "", null, null);
    }
}
