/*
 * Mutable pair of an integer code and its display label.
 */
package model;

public class CodedLabel {
	public int code;
	public String label;
	
	public CodedLabel(int code, String label){
		this.code = code;
		this.label = label;
	}
}
