package com.lantelio.java2com.demo;

/** Class the generator tests analyse. */
public class Calc implements ICalc {
	public int total;

	public int add(int a, int b) {
		return a + b;
	}

	public String name() {
		return NAME;
	}

	public Calc twin() {
		return this;
	}
}
