/*
 * Stand-in for the Marmalade SDK's loader API, which no registry serves: it hands back the
 * loader activity.
 */
package com.ideaworks3d.marmalade;

public class LoaderAPI {
	public static LoaderActivity getActivity() {
		return LoaderActivity.m_Activity;
	}
}
