import eu.renravo.wikipedia.FileFactory;
import eu.renravo.wikipedia.Page;
import eu.renravo.wikipedia.PageIterator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Lays out every page under the input folder in the output folder: java -cp target/classes
 * example/Example.java IN OUT
 */
public class Example {

    public static void main( String[] args ) throws IOException {
        PageIterator pages = new PageIterator( args[0] );
        FileFactory files = new FileFactory( args[1] );
        while ( pages.hasNext() ) {
            Page page = pages.next();
            String data = page.text + "\n";
            // The same string is sized and written, so FileFactory counts what the file holds.
            File file = files.getFile( data );
            Files.writeString( file.toPath(), data, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND );
            System.out.println( page.title.orElse( "" ) + " -> " + file );
        }
    }

}
