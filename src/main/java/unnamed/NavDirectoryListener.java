/*
 * Normalises the directory stored under the given property key so that it points into a navbr
 * folder ending in a slash.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavDirectoryListener
    implements TextListener
{
    final NavBrowser browser;


    public NavDirectoryListener(NavBrowser browser)
    {
        this.browser = browser;
    }


    @Override
    public void append(String tag)
    {
        final String  oldDir;
                      oldDir = Properties.getInstance().get( tag );
        final String  basePath = ExportTask.getDirName( oldDir );
        String        newDir = "";

        // A blank stored value is left as it is.
        if ( oldDir.trim().length() > 0 )
        {
            // When getDirName does not give navbr, a navbr/ subfolder is created and stored.
            // Otherwise only a missing trailing slash is added, so "x/navbr" becomes "x/navbr/".
            if ( !( basePath.equals( "navbr" ) ) )
            {
                newDir = Messages.joinPath( oldDir, "navbr/" );
                ExportTask.mkdirs( newDir );
                Properties.getInstance().set( tag, newDir );
            }

            else
            {
                if ( !( oldDir.endsWith( "/" ) ) )
                {
                    newDir = oldDir + "/";
                    Properties.getInstance().set( tag, newDir );
                }
            }
        }
    }
}
