/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.sdk.jni;

/**
 * A server event passed to ARMetaioCloudPluginManager.onServerEvent; the stand-in never sends one.
 */
public class DataSourceEvent {
}
