/*
 * Declares two setters: one takes the category id to keep clear, the other the position of the
 * child row.
 */
package org.tallatec.naxaj;

/**
 * A category list adapter that can leave one category or one of its rows clear and dim the rest,
 * as the tutorial does.
 */
public interface Highlightable {
	void setHighlightedCategory(int categoryId);

	void setHighlightedChild(int child);
}
