/*
 * Holds a count and three long sizes, tied to one CategoryBar.
 */
package cn.renvovio.messenger.view;

class CategoryBarSizes {

	public int count;
	public long firstSize; 
	public long secondSize; 
	public long thirdSize; 

	final CategoryBar bar;

	CategoryBarSizes(CategoryBar bar){
		this.bar = bar;
	}
}
