/*
 * Reads every regular file under a directory and turns each block from a doc header line to a
 * closing doc line into a Page. The header supplies id, url and title, and the body lines are
 * joined with single spaces. The constructor reads all lines and parses the first page. next
 * returns that buffered page and parses the following one, so hasNext only checks the buffer.
 */
package eu.renravo.wikipedia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class PageIterator implements
        Iterator<Page> {

    /**
     * The header must fill the whole line, and its attributes must appear in the order id, url,
     * title; any of them may be missing. A missing attribute gives a null group, which becomes
     * Optional.empty.
     */
    final Pattern docPattern = Pattern.compile(
            "<doc(?: id=\"(.*?)\")?(?: url=\"(.*?)\")?(?: title=\"(.*?)\")?>" );
    Iterator<String> lines;
    Optional<Page> nextPage;

    /**
     * Reads the whole file into memory and rethrows IOException unchecked so that it can be called
     * from a stream lambda.
     */
    private List<String> uncheckedLines( File file ) {
        try ( BufferedReader br = new BufferedReader(
                new FileReader( file, StandardCharsets.UTF_8 ) ) ) {
            return br.lines().collect( Collectors.toList() );
        } catch ( IOException ex ) {
            throw new UncheckedIOException( ex );
        }
    }

    public PageIterator( String dirname ) {
        try ( Stream<Path> walk = Files.walk( Paths.get( dirname ) ) ) {
            // Lines from every regular file under dirname are chained together in walk order. The
            // files are listed first so that the walk's directory handles are closed here.
            lines = walk
                    .filter( Files::isRegularFile )
                    .map( Path::toFile )
                    .collect( Collectors.toList() ).stream()
                    .flatMap( f -> uncheckedLines( f ).stream() )
                    .iterator();
        } catch ( IOException ex ) {
            throw new UncheckedIOException( ex );
        }
        nextPage = get();
    }

    public Optional<Page> get() {
        Page page = new Page();
        // the first non-empty line after a <doc> header is the title line
        boolean skipNext = false;
        boolean inDoc = false;
        boolean foundDoc = false;
        while ( lines.hasNext() ) {
            String line = lines.next();
            // Empty lines are ignored everywhere, so they neither end a page nor count as the
            // skipped title line.
            if ( line.isEmpty() ) continue;
            if ( skipNext ) {
                skipNext = false;
                continue;
            }
            // Lines outside a page that are not a header are dropped.
            if ( !inDoc ) {
                Matcher matcher = docPattern.matcher( line );
                if ( matcher.matches() ) {
                    page.id = Optional.ofNullable( matcher.group( 1 ) );
                    page.url = Optional.ofNullable( matcher.group( 2 ) );
                    page.title = Optional.ofNullable( matcher.group( 3 ) );
                    page.text = "";
                    skipNext = true;
                    inDoc = true;
                }
                continue;
            }
            if ( line.equals( "</doc>" ) ) {
                foundDoc = true;
                break;
            }
            // Body lines "a" and "b" give the text "a b".
            page.text = page.text + ( page.text.isEmpty() ? "" : " " ) + line;
        }
        // If the lines run out before a closing tag, the unfinished page is discarded and
        // iteration ends.
        return foundDoc ? Optional.of( page ) : Optional.empty();
    }

    @Override
    public boolean hasNext() {
        return nextPage.isPresent();
    }

    @Override
    public Page next() {
        // Optional.get throws NoSuchElementException when no page remains.
        Page current = nextPage.get();
        nextPage = get();
        return current;
    }

}
