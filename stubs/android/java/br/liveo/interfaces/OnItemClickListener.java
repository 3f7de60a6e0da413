// Stand-in for the br.liveo navigation drawer library (not served by any registry): only the members this app calls.
package br.liveo.interfaces;

public interface OnItemClickListener {
    void onItemClick(int position);
}
