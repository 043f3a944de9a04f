/*
 * Describes the running device. A lazily made singleton records a vendor code, flags and defaults,
 * and detects VFP support and a pressure sensor. The static readers run cat on kernel text files
 * to get CPU speed, BogoMIPS and memory. They parse one file on every call and fall back to 0 or
 * false when the file or value is missing. getProperties builds a small key table once from the
 * instance's fields.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.microedition.midlet.MIDlet;

public class DeviceInfo
{

    // generic device information
    public int                 vendor;
    /**
     * Only reported by toString and the properties; nothing here sets it, so it stays 0 unless set
     * from outside.
     */
    public int                 phone;
    /**
     * create overwrites this default with 60.
     */
    public int                 colorDepth         = 32;
    public String              version            = "1";
    // (default) settings
    private int                offset             = -47;
    public String              falseText          = "false";
    public String              trueText           = "true";
    public int                 revision           = 0;
    // (optional) device features
    private int                flags;
    // reference to singleton
    private static DeviceInfo  instance;
    // table containing device properties
    private Hashtable          properties;
    // model name, determined on first request
    public String              model;

    // device capabilities detected while initialisation
    public boolean             hasVfp;
    /**
     * Set only when a SensorManager is available and it has a default pressure sensor.
     */
    public boolean             hasSensor;

    /**
     * Maps vendor codes 0 to 9 to names. create sets 5, which gives "Android"; any code outside 0
     * to 9 gives the fallback text.
     */
    public String getVendorName()
    {
        String vendor;

        switch ( this.vendor )
        {
            case 0:
            {
                vendor = "MIDP";
                break;
            }
            case 1:
            {
                vendor = "NOKIA_S40";
                break;
            }
            case 2:
            {
                vendor = "NOKIA_S60";
                break;
            }
            case 3:
            {
                vendor = "VENDOR_WINDOWS_MOBILE";
                break;
            }
            case 4:
            {
                vendor = "WINDOWS_MOBILE";
                break;
            }
            case 5:
            {
                vendor = "Android";
                break;
            }
            case 6:
            {
                vendor = "Samsung";
                break;
            }
            case 7:
            {
                vendor = "BLACKBERRY";
                break;
            }
            case 8:
            {
                vendor = "BLACKBERRY_STORM";
                break;
            }
            case 9:
            {
                vendor = "iPhone";
                break;
            }
            default:
            {
                vendor = "Unkown Vendor";
                break;
            }
        }

        return vendor;
    }


    /**
     * checks screen after screen size flags and compares it to set screens
     * screen size classifications
     * @param  height int the screen height
     * @param  width int the screen width
     * @return int an int reference for the compared screen_size flag
     */
    public int getScreenScale(int height, int width)
    {
        // return value
        int size = 0;

        // A set size class overrides the given size: classes 1 and 2 give 0, class 3 gives 1, and
        // class 4 gives 2.
        switch ( ViewManager.instance.screenSizeClass )
        {
            case 1:
            {
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                size = 1;
                break;
            }
            case 4:
            {
                size = 2;
                break;
            }
            default:
            {
                // For unclassified screens both bounds are strict, so height 320 with width 480
                // gives 1, while height 240 with width 320 gives 0.
                if ( width > 320 && height > 240 )
                {
                    size = 1;
                }
            }
        }

        return size;
    }


    // API to DeviceInfo attributes
    public boolean hasFlag(int flagsToCheck)
    {
        // True when any of the given bits is set, not all of them. With the flags 128 from create,
        // hasFlag(128 | 1) is true.
        return ( flags & flagsToCheck ) != 0;
    }


    public int getOffset()
    {
        return offset;
    }


    @Override
    public String toString()
    {
        // For the created instance this reads "Vendor: 5 Phone: 0 Flags: 128", the text
        // getInstance logs.
        return new StringBuffer().append( "Vendor: " ).append( String.valueOf( vendor ) )
            .append( " Phone: " ).append( String.valueOf( phone ) ).append( " Flags: " )
            .append( String.valueOf( flags ) ).toString();
    }


    // static API
    public static boolean isVendor(int vendorToCheck)
    {
        // Does not create the singleton, so before the first getInstance every check is false.
        return instance != null && instance.vendor == vendorToCheck;
    }


    public String getModel()
    {
        // Only a match is cached. When neither substring occurs, model stays null and the host
        // property is read again on each call.
        if ( model == null )
        {
            final String modelValues = AppContext2.getHost().getProperty( "Model" );

            if ( modelValues != null )
            {
                if ( modelValues.indexOf( "5690" ) != -1 )
                {
                    model = "samsung1";
                }
                else if ( modelValues.indexOf( "7710" ) != -1 )
                {
                    model = "samsung1";
                }
            }
        }
        return this.model;
    }


    public static DeviceInfo getInstance()
    {
        // initialize specific DeviceInfo and log status
        if ( instance == null )
        {
            // The shown create always returns an instance, so the first call logs it.
            instance = create();

            if ( instance != null )
            {
                // log vendor, phone and flags
                Logger.info( instance.toString(), 10 );
            }
        }

        return instance;
    }

    public static float getBogoMips()
    {
        float doubleValue = 0.00f;
        // The file is read afresh on each call, as in every static reader here.
        final String cpuInfo = readCpuInfo();

        if ( cpuInfo.length() > 0 )
        {
            final int bogoIndex = cpuInfo.indexOf( "BogoMIPS\t:" );

            if ( -1 != bogoIndex )
            {
                // Skips the 10 characters of the label (BogoMIPS, a tab and a colon). A line
                // "BogoMIPS<tab>: 38.40" leaves " 38.40", which parseFloat accepts despite the
                // leading blank.
                final String sub = cpuInfo.substring( bogoIndex + 10 );
                if ( sub.length() != 0 )
                {
                    final int endIndex = sub.indexOf( "\n" );
                    // Without a newline after the value, the result stays 0.
                    if ( -1 != endIndex )
                    {
                        final String bogoInfo = sub.substring( 0, endIndex );
                        try
                        {
                            doubleValue = Float.parseFloat( bogoInfo );
                        }
                        catch (NumberFormatException e)
                        {
                            doubleValue = 0.00f;
                        }
                    }
                }
            }
        }
        return doubleValue;
    }

    public static int getMaxFreq()
    {
        int maxFreq = 0;
        final String maxFreqString = readMaxFreq();
        // The file holds one number, such as "1512000" and a newline, which parses to 1512000
        // after trim; empty or non-numeric content gives 0.
        final String s = maxFreqString.trim();
        if ( s.length() > 0 )
        {
            try
            {
                maxFreq = Integer.parseInt( s );
            }
            catch (NumberFormatException e)
            {
                maxFreq = 0;
            }
        }
        return maxFreq;
    }

    public static int getMemTotal()
    {
        int memAmount = 0;
        final String memInfo = readMemInfo();

        if ( memInfo.length() > 0 )
        {
            final int mf = memInfo.indexOf( "MemTotal:" );
            final int kbf = memInfo.indexOf( " kB" );

            if ( -1 == mf || -1 == kbf )
            {
                return memAmount;
            }

            // mf + 10 skips the 9-character label and one more character, and the value runs to
            // the first " kB". For "MemTotal:        2048000 kB" this gives 2048000 after trim.
            String sub = memInfo.substring( mf + 10, kbf );
            try
            {
                memAmount = Integer.parseInt( sub.trim() );
            }
            catch (NumberFormatException e)
            {
                memAmount = 0;
            }
        }
        return memAmount;
    }

    public static boolean hasCpuFeature(String feature)
    {

        boolean hasFeature = false;
        final String cpuInfo = readCpuInfo();

        final int procIdx = cpuInfo.indexOf( "Processor" );
        final int featIdx = cpuInfo.indexOf( "Features" );
        final int cpuIdx = cpuInfo.indexOf( "CPU" );

        // All three labels must occur; otherwise the result is false.
        if ( -1 != procIdx && -1 != featIdx && -1 != cpuIdx )
        {
            // The text between "Processor" and "Features" must mention ARM before the features are
            // searched.
            final String arch = cpuInfo.substring( procIdx + 9, featIdx );

            if ( arch.indexOf( "ARM" ) != -1 )
            {
                // The feature list is the text from 8 characters past "Features" up to "CPU",
                // split on whitespace. A match must be a whole token, so "vfpv3" does not count as
                // "vfp".
                final String sub = cpuInfo.substring( featIdx + 8, cpuIdx );
                if ( sub.length() > 0 )
                {
                    // split Features string into tokens
                    final StringTokenizer token = new StringTokenizer( sub );
                    // iterate tokens trying to find desired feature
                    while ( token.hasMoreTokens() )
                    {
                        if ( (token.nextToken()).equals( feature ) )
                        {
                            hasFeature = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasFeature;
    }

    /**
     * reads the given file via cat and returns its content.
     * @return The String read from the file, empty if nothing could be read.
     */
    private static String readProcFile(String fileName)    
    {
        String output = "";
        // cat runs as a child process, and its standard output is collected as the result.
        String args[] = { "/system/bin/cat", fileName };
        ProcessBuilder pb = new ProcessBuilder(args);
        Process process = null;

        try
        {
            process = pb.start();
            InputStream inputStream = process.getInputStream();
            byte[] re = new byte[4096];
            int count;
            output = "";
             
            while ( (count = inputStream.read(re)) != -1 )
            {
                // Each chunk of up to 4096 bytes is decoded with the platform default charset and
                // appended.
                output = output + new String(re, 0, count);
            }
            
            inputStream.close();
        }

        catch ( Exception e )
        {
            // On any failure, the text read so far is returned, and it may be empty.
            e.printStackTrace();
        }
        // Ends the child and closes its streams, also when reading failed.
        finally
        {
            if ( process != null )
            {
                process.destroy();
            }
        }
             
        return output;
    }

    /**
     * get String containing cpuinfo
     * @return cpuinfo String
     */
    private static String readCpuInfo()
    {
        return readProcFile( "/proc/cpuinfo" );
    }

    /**
     * get String containing meminfo
     * @return meminfo String
     */
    private static String readMemInfo()
    {
        return readProcFile( "/proc/meminfo" );
    }
    
    private static String readMaxFreq()
    {
        String MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        return readProcFile( MAX_FREQ_FILE );
    }

    /**
     * table containing device information as java Strings
     * @return Hashtable object containing device data
     */
    public Hashtable getProperties()
    {
        // Built once, so later changes to vendor or phone do not show in the table.
        if ( properties == null )
        {
            properties = new Hashtable();

            // Add device information
            properties.put( "pi.vendor", "" + vendor );
            properties.put( "pi.phone", "" + phone );

            properties.put( "pi.build_date", "17:58 MESZ 31 Mai 2013" );
            properties.put( "pi.build_version", "1.4.5" );
            properties.put( "pi.language", "German" );
        }

        return properties;
    }

    /**
     * appends all device properties as key='value' pairs
     * @param sb
     */
    public void appendProperties(StringBuffer sb)
    {
        final Hashtable props = getProperties();
        final Enumeration keys = props.keys();

        while ( keys.hasMoreElements() )
        {
            final String key = (String) keys.nextElement();
            // Each pair is appended as a space, then key='value'. Hashtable order is unspecified,
            // so the order of pairs may vary.
            sb.append( " " );
            sb.append( key ).append( "=" ).append( "'" + (String) props.get( key ) + "'" );
        }
    }

    /**
     * copy property table into given table.
     * @param to Table to insert properties into
     */
    public void copyProperties(Hashtable to)
    {
        final Hashtable src = getProperties();
        final Enumeration keys = src.keys();

        while ( keys.hasMoreElements() )
        {
            final Object k = keys.nextElement();
            // Entries in the target that have the same keys are replaced.
            to.put( k, src.get( k ) );
        }
    }

    /**
     * create new instance of DeviceInfo. This is basically adding device
     * features to be available for android devices.
     * @return DeviceInfo instance containing feature setup
     */
    private static DeviceInfo create()
    {
        final DeviceInfo instance = new DeviceInfo();

        // Vendor 5 is the Android entry of getVendorName, and 128 is the bit that hasFlag sees
        // afterwards.
        instance.vendor = 5;
        instance.flags = 128;
        instance.colorDepth = 60;
        instance.version = "2";

        // detect if vfp supported using min sdk 8
        // set vfp
        int androidSdk = 0;

        try
        {
            // If reading the SDK level fails, it stays 0, which makes hasVfp false.
            androidSdk = Integer.valueOf( Build.VERSION.SDK_INT );
        }
        catch ( Exception e )
        {
        }

        // VFP counts only from API level 8 (FROYO) on, and only when cpuinfo lists the vfp token.
        instance.hasVfp = ( androidSdk >= android.os.Build.VERSION_CODES.FROYO ) && hasCpuFeature( "vfp" );
        // set sensor
        final Context context = MIDlet.a();
        MIDlet.a();
        final SensorManager sensorMgr = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );

        // Without a SensorManager, hasSensor keeps its default false.
        if ( sensorMgr != null )
        {
            final Sensor mappedSensor = sensorMgr.getDefaultSensor( Sensor.TYPE_PRESSURE );
            instance.hasSensor = mappedSensor != null;
        }

        // return created "new" DeviceInfo
        return instance;
    }
}
