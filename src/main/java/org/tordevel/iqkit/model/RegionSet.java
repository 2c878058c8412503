/*
 * Gives a HashSet of Region values its own type name, adding no members.
 */
package org.tordevel.iqkit.model;

import java.util.HashSet;

public class RegionSet extends HashSet<Region> {}
