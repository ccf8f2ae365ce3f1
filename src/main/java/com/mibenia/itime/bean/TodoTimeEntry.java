/*
 * Pairs a RealTodo with a total of minutes, a display color and a selection flag, as a
 * serializable row value. Every field has a setter, so entries can be changed after construction.
 */
package com.mibenia.itime.bean;

import com.mibenia.itime.db.table.RealTodo;

import java.io.Serializable;

public class TodoTimeEntry implements Serializable {
    private static final long serialVersionUID = 4561770642878469121L;
    private RealTodo realTodo;
    private int totalMinite;
	/**
	 * Starts unselected because the constructor does not take it; only setCheck changes it.
	 */
	private boolean isCheck = false;
	/**
	 * Kept as a plain int exactly as passed in, with no conversion or validation.
	 */
	private int color;
	public TodoTimeEntry(RealTodo realTodo, int totalMinite,int color) {
		super();
		this.realTodo = realTodo;
		this.totalMinite = totalMinite;
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public RealTodo getRealTodo() {
		return realTodo;
	}
	public int getTotalMinite() {
		return totalMinite;
	}

	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setRealTodo(RealTodo realTodo) {
		this.realTodo = realTodo;
	}
	public void setTotalMinite(int totalMinite) {
		this.totalMinite = totalMinite;
	}


}
