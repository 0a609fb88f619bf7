package com.lantelio.jintegra;

/** The constants of the DCE-RPC common header, by index. */
interface IRpcCommonHeader {
	int getValue(int index);
}
