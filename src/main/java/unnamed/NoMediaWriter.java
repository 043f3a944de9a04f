/*
 * Export task whose processing writes the text "nomedia" to the output stream it is given.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import lombok.SneakyThrows;
import fendelor.apps.navBrowser.NavBrowser;

public class NoMediaWriter
    extends ExportTask
{
    final NavBrowser browser;


    public NoMediaWriter(NavBrowser browser, String path, int mode)
    {
        super( path, mode );
        this.browser = browser;
    }


    @Override
    @SneakyThrows
    protected void process(InputStream inputStream,
        OutputStream outputStream, Object o)
    {
        // The writer uses the platform default charset and is flushed but not closed, leaving the
        // stream to the caller. @SneakyThrows lets IOException pass unchecked.
        OutputStreamWriter writer = new OutputStreamWriter( outputStream );
        writer.write( "nomedia" );
        writer.flush();
    }
}
