/*
 * Marks an analytics plugin that uploads data.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

public interface UpLoadInterface {
}
