/*
 * Checks that PageIterator reads every file under a folder, subfolders included, and turns each
 * block from a doc start line to its end tag into a Page. The Page's id, url and title come from
 * the start line's attributes, and its text comes from the body. Blank lines, the title line and
 * anything outside a block are skipped, a block with no end tag is dropped, and a missing folder
 * fails at construction.
 */
package eu.renravo.wikipedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageIteratorTest {

    @TempDir
    Path dir;

    /**
     * Writes a single wiki_00 file into the temp folder and iterates over the whole folder.
     */
    private PageIterator pagesOf( String content ) throws IOException {
        Files.writeString( dir.resolve( "wiki_00" ), content );
        return new PageIterator( dir.toString() );
    }

    @Test
    void readsEveryPageInEveryFile() throws IOException {
        Files.createDirectories( dir.resolve( "AB" ) );
        Files.writeString( dir.resolve( "wiki_00" ),
                "<doc id=\"1\" url=\"u1\" title=\"One\">\nOne\nfirst\n</doc>\n"
                + "<doc id=\"2\" url=\"u2\" title=\"Two\">\nTwo\nsecond\n</doc>\n" );
        Files.writeString( dir.resolve( "AB/wiki_00" ),
                "<doc id=\"3\" url=\"u3\" title=\"Été\">\nÉté\nthird\n</doc>\n" );
        // Pages are keyed by id because the test does not rely on the order in which files are
        // visited.
        Map<String, Page> pages = new HashMap<>();
        for ( PageIterator it = new PageIterator( dir.toString() ); it.hasNext(); ) {
            Page page = it.next();
            pages.put( page.id.get(), page );
        }
        assertEquals( 3, pages.size() );
        assertEquals( Optional.of( "u2" ), pages.get( "2" ).url );
        assertEquals( Optional.of( "Two" ), pages.get( "2" ).title );
        assertEquals( "second", pages.get( "2" ).text );
        // Files.writeString writes UTF-8, so this checks that accented text is decoded intact.
        assertEquals( Optional.of( "Été" ), pages.get( "3" ).title );
        assertEquals( "third", pages.get( "3" ).text );
        assertEquals( "first", pages.get( "1" ).text );
    }

    @Test
    void missingAttributeIsEmpty() throws IOException {
        Page page = pagesOf( "<doc title=\"T\">\nT\nbody\n</doc>\n" ).next();
        assertEquals( Optional.empty(), page.id );
        assertEquals( Optional.empty(), page.url );
        assertEquals( Optional.of( "T" ), page.title );
    }

    @Test
    void skipsTitleEmptyLinesAndLinesOutsideDocs() throws IOException {
        // The first non-blank line after the doc start is taken as the title and dropped. The
        // remaining body lines are joined with single spaces.
        PageIterator it = pagesOf( "stray\n<doc id=\"1\">\n\nTitle\n\nline one\n\nline two\n</doc>\n"
                + "outside\n" );
        assertEquals( "line one line two", it.next().text );
        assertFalse( it.hasNext() );
    }

    @Test
    void dropsUnfinishedLastDocAndThrowsAfterTheEnd() throws IOException {
        // The second block never reaches its end tag, so only the first page is returned.
        PageIterator it = pagesOf( "<doc id=\"1\">\nT\ndone\n</doc>\n<doc id=\"2\">\nT\nopen\n" );
        assertEquals( Optional.of( "1" ), it.next().id );
        assertFalse( it.hasNext() );
        assertThrows( NoSuchElementException.class, it::next );
    }

    @Test
    void missingFolderThrows() {
        assertThrows( UncheckedIOException.class,
                () -> new PageIterator( dir.resolve( "missing" ).toString() ) );
    }

}
