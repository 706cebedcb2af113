/*
 * Orders page groups by the natural ordering of their names; ModuleLoader uses it to sort
 * sections.
 */
package au.com.welvavan.evie.Models;

import java.util.Comparator;

class SectionComparator implements Comparator<PageGroup> {

	@Override
	public int compare(PageGroup lhs, PageGroup rhs) {
		return compareSections(lhs, rhs);
	}

	public int compareSections(PageGroup lhs, PageGroup rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}
}
