// Stand-in for the JBox2D 2.0 API over dyn4j.
package org.jbox2d.collision;

import org.dyn4j.collision.Filter;

public class FilterData implements Filter {
	public int groupIndex;

	// Same negative group never collides, same positive always does, any other pair does.
	public boolean isAllowed(Filter f) { return ((FilterData) f).groupIndex != groupIndex || groupIndex >= 0; }

	public FilterData copy() { FilterData f = new FilterData(); f.groupIndex = groupIndex; return f; }
}
