/*
 * Stand-in for the CCNx library's ContentName (no registry serves the library): a name such as
 * ccnx:/org/pl/lecznica/jan, read into its components.
 */
package org.ccnx.ccn.protocol;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ContentName {

    private final List<String> components;

    private ContentName(List<String> components) {
        this.components = components;
    }

    /**
     * Reads ccnx:/a/b/c; a trailing slash adds no component. Text that is no URI of the ccnx
     * scheme with an absolute path, a space in it for instance, is refused.
     */
    public static ContentName fromURI(String name) throws MalformedContentNameStringException {
        URI uri;
        try {
            uri = new URI(name);
        } catch (URISyntaxException ex) {
            throw new MalformedContentNameStringException(ex.getMessage());
        }
        String path = uri.getRawPath();
        if (!"ccnx".equals(uri.getScheme()) || path == null || !path.startsWith("/")
                || uri.getRawQuery() != null || uri.getRawFragment() != null) {
            throw new MalformedContentNameStringException("Not a ccnx:/ content name: " + name);
        }
        List<String> components = new ArrayList<String>();
        for (String component : path.split("/")) {
            if (!component.isEmpty()) {
                components.add(component);
            }
        }
        return new ContentName(components);
    }

    /**
     * True when every component of this name stands, in order, at the start of the other.
     */
    public boolean isPrefixOf(ContentName other) {
        return other.components.size() >= components.size()
                && other.components.subList(0, components.size()).equals(components);
    }

    @Override
    public String toString() {
        return "ccnx:/" + String.join("/", components);
    }
}
