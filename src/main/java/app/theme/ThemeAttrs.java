/*
 * Keeps a single shared int array of twelve attribute ids in a fixed order.
 */
package app.theme;

public abstract class ThemeAttrs {
	
	public static final int[] THEME_ATTRS = new int[]{
		16842948, 
		16842987, 
		16842993, 
		2130969170, 
		2130969171,  
		2130969172,  
		2130969173,  
		2130969174,  
		2130969390,  
		2130969806,  
		2130969932, 
		2130969948
	};
}
