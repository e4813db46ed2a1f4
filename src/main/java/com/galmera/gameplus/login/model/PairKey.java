/*
 * Key that pairs a page state with an operation name for the jump table. Keys order by state first
 * and then by op, which lets them serve as keys in a sorted map.
 */
package com.galmera.gameplus.login.model;

class PairKey implements Comparable<PairKey> {

	private int state;
	private String op;
	
	public PairKey() {
		
	}

	public PairKey(int state, String op) {
		this.state = state;
		this.op = op;
	}
	
	@Override
	public String toString() {
		return "PairKey [state = " + state + ", op = " + op + "]";
	}

	/**
	 * Example: (101,"doBack") < (101,"doClose") < (102,"doClose"), since state decides first and
	 * op strings are compared as text.
	 */
	@Override
	public int compareTo(PairKey o) {
        if (this == null)
        	return -1;
        if (o == null)
        	return 1;
		if (this.state < o.state) {
			return -1;
		} else if (this.state > o.state) {
			return 1;
		} else {
			// equals
			return this.op.compareTo(o.op);
		}
	}

}
