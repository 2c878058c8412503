package org.tordevel.iqkit.util;

import java.util.List;

import lombok.NonNull;

public class Strings {
  public static boolean isNullOrEmpty(String str){
    if(str == null){
      return true;
    } else {
      return str.isEmpty();
    }
  }

  @NonNull
  public static String join(List<String> strings, String joiner) {
    // An empty list returns an empty string. A null list throws.
    if (strings.size() == 0) return "";

    StringBuilder builder = new StringBuilder();
    for (String string: strings) {
      // Null and empty entries are skipped. The joiner goes between kept entries, so
      // ["a","","b"] with "," gives "a,b".
      if (string == null || string.isEmpty()) continue;

      if (builder.length() > 0) builder.append(joiner);
      builder.append(string);
    }

    return builder.toString();
  }
}
