/*
 * Grants a timed trial: while a Timer is pending, blocks from the shared LicenseChecker and
 * several flag checks are lifted. The PTIME property carries the trial across runs, as "p" plus
 * the milliseconds already used, or "c" plus the time the window ended. startTimer opens a window.
 * When the Timer fires, run() ends the window and writes the checkpoint; reset clears all static
 * state.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class LicenseTimerTask
    extends TimerTask
{
    /**
     * Set by startTimer; saveRemaining measures this run's used time from here.
     */
    public static long startTime;
    /**
     * True while this run's time still has to be added to PTIME; saveCheckpoint and reset clear
     * it.
     */
    public static boolean timerActive;
    /**
     * Licence bits set through addFlag; the checks here test bits 1, 8 and 16.
     */
    private static int flags;
    /**
     * Non-null exactly while a trial window is open; isTimerRunning looks only at this, not at
     * timerActive.
     */
    private static Timer timer;
    public static LicenseChecker checker;

    static
    {
        checker = new LicenseChecker( LicenseManager.getInstance() );
    }


    // static public methods of LicenseChecker exported
    public static void clearChecker()
    {
        checker.clearChecker();
    }


    public static boolean isBlocked(RouteProvider provider, int mapId, int x, int y)
    {
        boolean isBlocked = checker.isBlocked( provider, mapId, x, y );

        // check timer
        if ( isBlocked )
        {
            // A running timer unblocks any map the checker refuses.
            if ( isTimerRunning() )
            {
                isBlocked = false;
            }

            else
            {
                isBlocked = true;
            }
        }

        return isBlocked;
    }


    public static String getInfo()
    {
        return checker.getInfo();
    }


    public static boolean checkFeature(int mapId, boolean checkPrimary)
    {
        // Map IDs 0 and 1 always pass. Higher IDs need flag 1, or a running timer when
        // checkPrimary is true.
        if ( mapId < 2 )
        {
            return true;
        }

        else
        {
            return hasFlagOrTimer( 1, checkPrimary );
        }
    }


    public static boolean hasFullAccess()
    {
        if ( isTimerRunning() )
        {
            return true;
        }

        else
        {
            return hasFlag( 16 );
        }
    }


    public static boolean checkLevel(int mapId)
    {
        if ( mapId >= 2 )
        {
            return true;
        }

        else
        {
            // Passes false, so for IDs below 2 the timer never stands in for flag 8.
            return hasFlagOrTimer( 8, false );
        }
    }


    public static boolean hasFlag(int flag)
    {
        return (flags & flag) != 0;
    }


    public static void addFlag(int flag)
    {
        flags |= flag;
    }


    public static void clearPersistentTime()
    {
        try
        {
            // An empty PTIME starts with neither p nor c, so the next startTimer opens a full
            // fresh window.
            Properties.getInstance().set( "PTIME", "" );
        }
        catch (Exception e)
        {
        }
    }



    public static void startTimer()
    {
        long usedTime;
        timerActive = false;
        startTime = System.currentTimeMillis();

        try
        {
            String timeStr = Properties.getInstance().get( "PTIME" );

            if ( timeStr != null )
            {
                // persistent time entry found
                if ( timeStr.startsWith( "p" ) )
                {
                    // Example: "p300000" means 5 minutes are used, so the timer is scheduled for
                    // 1200000 - 300000 = 900000 ms, the remaining 15 minutes.
                    usedTime = Long.parseLong( timeStr.substring( 1 ) );

                    if ( usedTime < 1200000L )
                    {
                        timer = new Timer();
                        timer.schedule( new LicenseTimerTask(), 1200000L - usedTime );
                        timerActive = true;
                        return;
                    }
                    
                    else
                    {
                        // When 20 minutes or more are already used, no timer starts, and the entry
                        // becomes a checkpoint dated now.
                        saveCheckpoint();
                        return;
                    }
                }
                
                
                else if ( timeStr.startsWith( "c" ) )
                {
                    // A checkpoint older than 36000000 ms (10 hours) opens a full new window. A
                    // younger one returns without a timer and leaves the checkpoint as it is.
                    long prevStartTs = Long.parseLong( timeStr.substring( 1 ) );

                    // timer should start if time of last timer run has expired
                    if ( startTime - prevStartTs > 36000000L ) /*10h*/
                    {
                        timer = new Timer();
                        timer.schedule( new LicenseTimerTask(), 1200000L );
                        timerActive = true;
                    }
                    return;
                }
            }

            // no time entry exists: start the timer
            timer = new Timer();
            // Reached when there is no PTIME entry or one with another prefix. A failure to read
            // or parse jumps past this line to saveRemaining.
            timer.schedule( new LicenseTimerTask(), 1200000L );
            timerActive = true;
        }
        // Properties not available or parsing of properties value failed
        catch ( Exception e )
        {
        }

        // Reached only after a fresh start or an exception. After a fresh start it writes p plus
        // the few milliseconds since startTime, added to any stored p value.
        saveRemaining();
    }


    private static boolean isTimerRunning()
    {
        return (timer != null);
    }


    private static boolean hasFlagOrTimer(int flag, boolean checkPrimary)
    {
        if ( checkPrimary )
        {
            if ( isTimerRunning() )
            {
                return true;
            }

            else
            {
                return hasFlag( flag );
            }
        }

        else
        {
            return hasFlag( flag );
        }
    }


    public static void saveCheckpoint()
    {
        try
        {
            timerActive = false;
            // Writes c plus the current time, the reference point for the 10-hour wait in
            // startTimer.
            Properties.getInstance().set( "PTIME", "c" + System.currentTimeMillis() );
        }
        catch ( Exception e )
        {
        }
    }
    
    
    public static void saveRemaining()
    {
        try
        {
            if ( timerActive )
            {
                // the elapsed time is stored in the properties 'PTIME' entry
                final long  elapsedTime = System.currentTimeMillis() - startTime;
                // Example: a stored "p300000" and 60000 ms since startTime give "p360000"; a
                // missing entry or a c entry counts as 0.
                String     timeStr = Properties.getInstance().get( "PTIME" );
                long     storedTime;
                
                    storedTime = 0;
                    if (timeStr != null)
                        if (timeStr.startsWith("p"))
                            storedTime = Long.parseLong( timeStr.substring(1) );

                Properties.getInstance().set( "PTIME", "p" + (elapsedTime + storedTime) );
            }
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void run()
    {
        // Runs on the Timer's thread when the window ends. Nulling timer makes isTimerRunning
        // false, so blocks apply again.
        if ( timer != null )
        {
            timer.cancel();
            timer = null;
        }

        saveCheckpoint();
    }


    public static void reset()
    {
        // Cancels any open window without writing PTIME, so the stored trial state stays for the
        // next startTimer.
        if ( timer != null )
        {
            timer.cancel();
            timer = null;
        }

        startTime = 0;
        timerActive = false;
        flags = 0;
    }
}
