package com.lantelio.java2com.demo;

/** Interface the generator tests analyse. */
public interface ICalc {
	int MAX = 10;
	String NAME = "calc";
	int add(int a, int b);
	String name();
}
