/*
 * Checks how FileFactory spreads written pieces over files: it starts at AA/wiki_00, moves to the
 * next wiki_NN once a piece's UTF-8 size would push the current file past one MiB, and after
 * wiki_99 opens the next two-letter folder.
 */
package eu.renravo.wikipedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFactoryTest {

    /**
     * One MiB is 1,048,576 bytes, the size the tests below fill and overrun.
     */
    private static final int MIB = 1024 * 1024;

    @TempDir
    Path root;

    @Test
    void firstPieceIsWrittenToAaWiki00() throws IOException {
        File file = new FileFactory( root.toString() ).getFile( "hello" );
        // The test writes the piece itself, in append mode, as Example does.
        try ( FileWriter writer = new FileWriter( file, true ) ) {
            writer.write( "hello" );
        }
        assertEquals( root.resolve( "AA/wiki_00" ).toFile(), file );
        assertEquals( "hello", Files.readString( file.toPath() ) );
    }

    @Test
    void sizesCountUtf8Bytes() {
        FileFactory factory = new FileFactory( root.toString() );
        // 400 Ki chars fit twice in 1 MiB, but their 800 KiB of UTF-8 don't.
        String piece = "é".repeat( 400 * 1024 );
        assertEquals( "wiki_00", factory.getFile( piece ).getName() );
        assertEquals( "wiki_01", factory.getFile( piece ).getName() );
    }

    @Test
    void pieceLargerThanMaxGetsFileOfItsOwn() {
        FileFactory factory = new FileFactory( root.toString() );
        assertEquals( "wiki_00", factory.getFile( "a" ).getName() );
        // One byte over a MiB still gets wiki_01 to itself, and the next small piece moves on to
        // wiki_02 rather than sharing that file.
        assertEquals( "wiki_01", factory.getFile( "a".repeat( MIB + 1 ) ).getName() );
        assertEquals( "wiki_02", factory.getFile( "a" ).getName() );
    }

    @Test
    void afterWiki99ComesNextFolder() {
        FileFactory factory = new FileFactory( root.toString() );
        String full = "a".repeat( MIB );
        // Each piece is a full MiB, so these 100 calls use up wiki_00 to wiki_99 in AA.
        for ( int i = 0; i < 100; i++ ) factory.getFile( full );
        File file = factory.getFile( full );
        assertEquals( root.resolve( "AB/wiki_00" ).toFile(), file );
        assertTrue( file.getParentFile().isDirectory() );
    }

}
