/*
 * Implements PathResolver over urls made of a name, '#'-separated details and an extension.
 */
package unnamed;

// Converts between track urls carrying an encoded '#' detail part
// and their plain and readable forms
class TrackLabelFormatter implements PathResolver
{
    @Override
    public String resolveTitle(String url) {
        if(url == null)
            return "";
        // Drops everything from the first '#' up to the last '.', e.g. run#12km#300m#1h.gpx
        // becomes run.gpx; urls lacking either mark come back unchanged.
        int detail = url.indexOf('#');
        int ext = url.lastIndexOf('.');
        if(detail != -1 && ext != -1) {
            return url.substring(0, detail) + url.substring(ext);   
        }
        return url;
    }
        
    /**
     * Resolves a preview string from the encoded label data,
     * with the following structure:
     * Label ::= Url '#' Detail
     * Detail ::= LengthLabel '#' AltLabel '#' TimeLabel
     */
    @Override
    public String resolveLabel(String url) {
        if(url == null)
            return "";
        try {
            int detail = url.indexOf('#');
            int ext = url.lastIndexOf('.');
            if(detail != -1 && ext != -1) {
                // The substring starts at the '#' and ends before the extension; its tokens fill
                // the length, height and duration labels in order, and a short list leaves out the
                // later labels.
                String str = url.substring(detail, ext);
                Tokenizer tok = new Tokenizer(str, "#");

                StringBuffer b = new StringBuffer();
                if(tok.hasMoreTokens())
                    b.append("Länge:").append(tok.nextToken());
                if(tok.hasMoreTokens())
                    b.append(" Höhe:").append(tok.nextToken());
                if(tok.hasMoreTokens())
                    b.append(" Dauer:").append(tok.nextToken());

                return b.toString();
            }
        }
        catch(Exception e) {
            // Any failure is logged and yields an empty label.
            Logger.error("TrackDetailView.getDetail()" + url, e);
        }
        return "";
    }

    @Override
    public String combinePath(String path, String target) {
        int ext = path.lastIndexOf('.');
        int detail = target.indexOf('#');
        // Replaces path's extension with target's detail part, e.g. a.gpx with b#5km.gpx gives
        // a#5km.gpx; a target without '#' leaves path as it is.
        if(detail != -1)
            path = (ext != -1 ? path.substring(0, ext) : path) + target.substring(detail);
        return path;
    }
}
