/*
 * Track point with latitude, longitude and altitude from GeoPoint, plus a timestamp in whole
 * seconds, optional tags and optional map pixel coordinates. It can be built from text of the form
 * "lat,lon[,alt[,time]][;tag;...]", from a compact binary record, or from a position. The tags
 * also decide its description and command flags.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class TrackPoint extends GeoPoint
{
	/**
	 * One buffer shared by all instances for splitting text. The text constructor reads it
	 * completely before splitting again.
	 */
	private static String [] partCache = new String[5];
	/**
	 * Seconds, not milliseconds: getTimeMillis and getDate multiply by 1000, and setTimestamp
	 * divides.
	 */
	public long timestamp = 0;
	public TrackPointTags tags = null;
	/**
	 * Map pixel position. It stays -1 until setMapPosition is called, and distanceTo uses only
	 * these values.
	 */
	public int mapX = -1 , mapY = -1;
	public int flags;

	public TrackPoint()
	{
		super(0.0, 0.0, -1.0F);
	}

	public TrackPoint(DataInputStream in) throws IOException
	{
		super(0.0, 0.0, -1.0F);
		readFrom(in);
	}

	/** Initialize from text */
	public TrackPoint(String text, String doc)
	{
		super(true);
		if(text==null) throw new IllegalArgumentException("0101 TrackPoint - str==null");
		// n is taken as one more than Messages.split returns and serves as the number of parts
		// filled.
		int n = Messages.split(text, ';', partCache)+1;
		if(partCache.length<=0) throw new IllegalArgumentException(Messages.format("0102 TrackPoint(\"@\") no part found!", new String[]{text}));
		// The vector part is copied out before the second split reuses partCache below.
		String rawvec = Messages.trim(partCache[0]);
		if(n>1)
		{
			// Parts 1 to n-1 become tags, so "47.1,11.2,850;Hut" gives a single tag "Hut".
			tags = TrackPointTags.of(partCache, n, 1);
			if(tags!=null) tags.comment = doc;
		}
		n = Messages.split(rawvec, ',', partCache)+1;
		// Two to four components: "47.1,11.2" leaves altitude at -1.0 and timestamp at 0, and a
		// fourth component sets the timestamp.
		if(n>=2 && n<=4) 
		{
			setLatitude(MathUtil.parseCoordinate(partCache[0]));
			setLongitude(MathUtil.parseCoordinate(partCache[1]));
			setAltitude(-1.0F); // default altitude
			if(n>2) setAltitude(MathUtil.parseAltitude(partCache[2])); // parse altitude
			if(n>3) timestamp = Long.parseLong(partCache[3]);
		}
		else
		{
			throw new IllegalArgumentException(Messages.format("0103 Trackpoint - \"@\" not a vector with 2-4 dimensions!", new String[]{partCache[0]}));
		}
	}

	/** Create from position */
	public TrackPoint(GeoPoint p, String tag, String doc, long timestamp)
	{
		super(0.0, 0.0, -1.0F);
		copyPosition(p);
		this.timestamp = timestamp;
		setTags(tag);
		if(tags!=null) tags.comment = doc;
	}

	public TrackPoint(GeoPoint p, String tag, String doc)
	{
		// The current time is stored in seconds, matching the field's unit.
		this(p, tag, doc, System.currentTimeMillis()/1000L);
	}

	/** Parse tags */
	public void setTags(String tags)
	{
		if(tags!=null)
		{
			// The whole tag string is split on ';', and every part becomes a tag value.
			this.tags = TrackPointTags.of(Messages.split(tags, ';', -1), 0);
		}
	}

	public static TrackPoint fromString(String str)
	{
		TrackPoint p = new TrackPoint();
		// The string becomes a single unsplit tag on a point at 0,0.
		p.tags = TrackPointTags.of(str);
		return p;
	}

	private void readFrom(DataInputStream inp) throws IOException
	{
		int lat = inp.readInt();
		int lon = inp.readInt();
		int alt = -1;
		// Latitude and longitude are ints scaled by 5,000,000, and their top bits act as flags. A
		// set bit in lon means a short altitude and an int timestamp follow; a set bit in lat
		// means tags follow those. For example, 235000000 becomes 47.0 degrees.
		if((lon & 0x80000000) != 0) // high bit marks altitude and timestamp
		{
			alt = inp.readShort();
			timestamp =(long) inp.readInt();
			lon = lon & 0x7FFFFFFF;
		}
		if((lat & 0x80000000) != 0)
		{
			tags = TrackPointTags.read(inp);
			lat = lat & 0x7FFFFFFF;
		}
		setLatitude(lat / 5000000.0);
		setLongitude(lon / 5000000.0);
		setAltitude(alt);
	}
	
	public String toString(int bits)
	{
		StringBuffer buffer = new StringBuffer();
		switch(bits)
		{
			// bits picks how many components are written: 2 gives "(lat,lon)", 3 adds altitude,
			// and any other value also adds the timestamp.
			case 2: buffer.append("(" + getLatitude() + "," + getLongitude() + ")"); break;
			case 3: buffer.append("(" + getLatitude() + "," + getLongitude() + "," + getAltitude() + ")"); break;
			default: buffer.append("(" + getLatitude() + "," + getLongitude() + "," + getAltitude() + "," + timestamp + ")"); break;
		}
		if(tags!=null)
		{
			buffer.append(";");
			buffer.append(tags.toString());
		}
		return buffer.toString();
	}
	
	public long getTimeMillis()
	{
		return timestamp*1000L;
	}

	public void setTimestamp(long millis)
	{
		this.timestamp = millis/1000L;
	}
	
	public Date getDate()
	{
		return new Date(timestamp*1000L);
	}

	public TrackPointTags getTagsObject()
	{
		return tags;
	}

	public int getTagCount()
	{
		return tags==null ? 0 : tags.size();
	}

	public String getTag(int index)
	{
		return tags==null ? null : tags.get(index);
	}
	
	public boolean isDoc()
	{
		String first = getTag(0);
		return first!=null && first.startsWith("doc=");
	}
	
	public String getDocName()
	{
		String first = getTag(0);
		// Callers must have a first tag: with no tags, first is null here.
		return first.startsWith("doc=") ? first.substring(4) : null;
	}
	
	public String getDescription()
	{
		// A "doc=" first tag is a document reference, so the second tag is the description. When
		// that is missing, a prompt text takes its place.
		String first = getTag(0);
		if(first!=null && first.startsWith("doc="))
		{
			first = getTag(1);
			if(first==null) first = "Für Details [Taste drücken]";
		}
		return first;
	}
	
	public boolean hasTags()
	{
		return tags!=null;
	}
	
	public boolean isStart()
	{
		// True when tags exist and bit 1 of their flags is clear. isEnd does the same test for bit
		// 2.
		return tags!=null && (tags.flags & 1)==0;
	}
	
	public boolean isEnd()
	{
		return tags!=null && (tags.flags & 2)==0;
	}
	
	public boolean hasFlag(int flag)
	{
		return tags!=null && (tags.flags & flag)!=0;
	}
	
	public boolean isCommand()
	{
		// Bit 2 is set by TrackPointTags for a single value starting with "#CMD".
		return hasFlag(2);
	}

	public boolean isSpecialTime()
	{
		// -3 is a marker value rather than a time, and setSpecialTime(false) leaves the timestamp
		// as it was.
		return timestamp==-3;
	}
	
	public void setSpecialTime(boolean nowOrEnd)
	{
		if(nowOrEnd) timestamp = -3;
	}
	
	public void setTagsObject(TrackPointTags tags)
	{
		this.tags = tags;
	}

	public void setMapPosition(int mx, int my)
	{
		this.mapX = mx; this.mapY = my;
	}
		
	public int distanceTo(TrackPoint other)
	{
		return MathUtil.distance(mapX, mapY, other.mapX, other.mapY);
	}
}
