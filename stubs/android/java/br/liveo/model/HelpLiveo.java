// Stand-in for the br.liveo navigation drawer library (not served by any registry): only the members this app calls.
package br.liveo.model;

import java.util.ArrayList;
import java.util.List;

/** A drawer row (title and icon, or a separator) and the list of rows being built. */
public class HelpLiveo {
    public final String name;
    public final int icon;
    public final boolean separator;
    private final List<HelpLiveo> help = new ArrayList<>();

    public HelpLiveo() {
        this(null, 0, false);
    }

    private HelpLiveo(String name, int icon, boolean separator) {
        this.name = name;
        this.icon = icon;
        this.separator = separator;
    }

    public void add(String name, int icon) {
        help.add(new HelpLiveo(name, icon, false));
    }

    public void addSeparator() {
        help.add(new HelpLiveo(null, 0, true));
    }

    public List<HelpLiveo> getHelp() {
        return help;
    }
}
