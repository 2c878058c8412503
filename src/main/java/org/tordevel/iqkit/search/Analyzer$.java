package org.tordevel.iqkit.search;

/**
 * Companion of {@link Analyzer}. To simplify null-checks, the singleton
 * instance {@link Analyzer#NULL}, which accepts all images, is used.
 */
public class Analyzer$ {}
