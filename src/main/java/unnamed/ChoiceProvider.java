package unnamed;

/**
 * A list that shows its entries with groups, descriptions and their own commands.
 */
public interface ChoiceProvider {
}
