/*
 * List of string tag values attached to a TrackPoint, with an optional comment and flags derived
 * from the values. The list is stored as one ';'-separated string in which ';' and newlines are
 * escaped. toString produces that form, and read and the of factories parse it back. The of
 * factories with array bounds return null for bad ranges instead of building an object.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class TrackPointTags
{
	public String[] values = null;
	public String comment;
	public int flags = 0;

	public TrackPointTags(String[] parts, int toExclusive, int fromInclusive)
	{
		// Takes parts[fromInclusive] up to parts[toExclusive-1], unescaping each one: parts
		// ["a","b","c"] with from 1 and to 3 give ["b","c"].
		values = new String[ toExclusive - fromInclusive ];
		for(int i=fromInclusive; i<toExclusive; i++)
		{
			values[i-fromInclusive] = unescape(parts[i]);
		}
		// Flags are set only for a single value: "START" or "END" sets bit 1, and a "#CMD" prefix
		// sets bit 2.
		if(values.length==1)
		{
			if(values[0].equals("START") || values[0].equals("END")) flags |= 1;
			if(values[0].startsWith("#CMD")) flags |= 2;
		}
	}
	
	private static String escape(String v)
	{
		StringBuffer res = new StringBuffer();
		for(int i=0,last=v.length(); i<last; i++)
		{
			char c = v.charAt(i);
			switch(c)
			{
				// Escaping ';' as "\x" keeps a value from being split apart when the list is
				// joined with ';'.
				case ';': res.append("\\x"); break;
				case '\n': res.append("\\n"); break;
				default: res.append(c); 
			}
		}
		return res.toString();
	}
	
	private static String unescape(String v)
	{
		StringBuffer res = new StringBuffer();
		int last=v.length()-1;
		// Stops one char early so a backslash always has a next char; the last char is added as
		// is unless an escape took it.
		int i;
		for(i = 0; i<last; i++)
		{
			char c = v.charAt(i);
			if(c=='\\')
			{
				char next = v.charAt(i+1);
				switch(next)
				{
				case 'x': res.append(";"); break;
				case 'n': res.append("\n"); break;
				default:
					res.append('\\');
					res.append(next);
				}
				i++;
			}
			else res.append(c);
		}
		// i equals last only if the final char was not used up as an escape target. For "a\x" the
		// escape ends the string and nothing more is added. The empty string has last = -1 and i =
		// 0, so "" comes back.
		if(i==last) res.append(v.charAt(last));
		return res.toString();
	}
	
	public int size()
	{
		return values.length;
	}
	
	public String get(int index)
	{
		// An index past the end gives null rather than an exception, which lets getTag(1) ask for
		// an optional second tag.
		return index>=values.length ? null : values[index];
	}
	
	public TrackPointTags(String [] parts, int dataoffset)
	{
		this(parts, parts.length, dataoffset);
	}
	
	public TrackPointTags(String str)
	{
		this(new String[]{ str }, 0);
	}

	@Override
	public String toString()
	{
		StringBuffer res = new StringBuffer();
		for(int i=0,last=size(); i<last; i++)
		{
			if(i!=0) res.append(";");
			res.append(escape(get(i)));
		}
		return res.toString();
	}

	static TrackPointTags of(String[] parts, int offset)
	{
		// A null array, or an offset beyond its length, gives null rather than tags.
		return parts==null || parts.length-offset<0
			? null : new TrackPointTags(parts, offset);
	}
	static TrackPointTags of(String[] parts, int end, int start)
	{
		return parts==null || end-start<0
			? null : new TrackPointTags(parts, end, start);
	}
	static TrackPointTags read(DataInputStream in) throws IOException 
	{
		TrackPointTags tags = null;
		String data = in.readUTF();
		// An empty stored string means the point has no tags, so read returns null.
		if(data!=null && data.length()>0)
		{
			String[] parts = Messages.split(data, ';', -1);
			tags = TrackPointTags.of(parts,0);
		}
		return tags;
	}
	public static TrackPointTags of(String str)
	{
		return new TrackPointTags(str);
	}
}
