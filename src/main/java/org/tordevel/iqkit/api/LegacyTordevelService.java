package org.tordevel.iqkit.api;

import org.tordevel.iqkit.model.RegionSet;

import retrofit.http.GET;

import rx.Observable;

/**
 * Single GET for the region set, declared apart from TordevelService.
 */
public interface LegacyTordevelService
{
    @GET("/beacons.php")
    Observable<RegionSet> getRegions();
}
