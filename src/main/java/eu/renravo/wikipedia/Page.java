/*
 * Plain holder for one parsed document; optional fields may be empty.
 */
package eu.renravo.wikipedia;

import java.util.Optional;

public final class Page {

    public String text;
    public Optional<String> title;
    public Optional<String> id;
    public Optional<String> url;
}
