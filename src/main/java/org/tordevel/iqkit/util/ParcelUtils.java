/*
 * Converts between lists of plain objects and ArrayLists of Parceler Parcelable wrappers, so such
 * lists can travel in a Bundle or Intent. Null input gives null output in both directions, and
 * element order is kept.
 */
package org.tordevel.iqkit.util;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public final class ParcelUtils {
  private ParcelUtils() {
    throw new AssertionError("No instances.");
  }

  public static ArrayList<Parcelable> wrapArray(Iterable<?> objects) {
    if (objects == null) {
      return null;
    }
    ArrayList<Parcelable> parcelables = new ArrayList<Parcelable>();
    for (Object obj : objects) {
      parcelables.add(Parcels.wrap(obj));
    }
    return parcelables;
  }

  public static <T> List<T> unwrapArray(ArrayList<Parcelable> parcelables) {
    if (parcelables == null) {
      return null;
    }
    ArrayList<T> arrayList = new ArrayList<T>();
    for (Parcelable parcelable : parcelables) {
      // T is not checked here, so a mismatched T shows up as a ClassCastException only where an
      // element is later read.
      T obj = Parcels.unwrap(parcelable);
      arrayList.add(obj);
    }
    return arrayList;
  }
}
