/*
 * Public fields filled directly; the ints read 0 and both colors null until written.
 */
package com.altedex.bubble.model.obj;

/** The extras of one config. */
public class Extra {
	public int closeAdOn;
	public String bgColor;
	public String textColor;
	public int ach;
	public int ib;
	public int insc;
	public int cycleTime;
	public int transition;
	public int transitionResult;
}
