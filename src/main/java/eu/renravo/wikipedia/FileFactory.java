/*
 * Assigns successive chunks of text to output files, counting each chunk's size in UTF-8 bytes and
 * moving to a new file once the running total would pass 1 MiB. Files are named wiki_00 to wiki_99
 * inside two-letter directories under the root, and a new directory is created after every 100
 * files. Callers write the data to the returned file themselves.
 */
package eu.renravo.wikipedia;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class FileFactory {

    private static final int FILES_PER_DIR = 100;
    private final String rootPath;
    private final int maxSize;
    private int dirIx;
    private int fileIx;
    private File currentFile;
    private File currentDir;
    private int currentSize;

    public FileFactory( String pathName ) {
        rootPath = pathName;
        maxSize = 1024 * 1024;
        dirIx = 0;
        fileIx = 0;
        currentDir = new File( rootPath, "AA" );
        currentDir.mkdirs();
        currentFile = new File( currentDir, "wiki_00" );
    }

    public File getFile( String data ) {
        int dataSize = data.getBytes( StandardCharsets.UTF_8 ).length;
        // A chunk that does not fit starts the next file and becomes its first content, even when
        // it alone exceeds maxSize.
        if ( dataSize + currentSize <= maxSize ) currentSize += dataSize;
        else {
            currentSize = dataSize;
            fileIx = ( fileIx + 1 ) % FILES_PER_DIR;
            if ( fileIx == 0 ) {
                dirIx++;
                // dirIx 1 gives AB and dirIx 27 gives BB.
                currentDir = new File( rootPath, String.format( "%c%c",
                        'A' + ( dirIx / 26 ) % 26, 'A' + dirIx % 26 ) );
                currentDir.mkdirs();
            }
            currentFile = new File( currentDir, String.format( "wiki_%02d",
                    fileIx ) );
        }
        return currentFile;
    }

}
