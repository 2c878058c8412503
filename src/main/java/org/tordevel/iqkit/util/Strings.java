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
      // Null and empty entries are skipped. The joiner follows every kept entry, so ["a","","b"]
      // with "," gives "a,b,".
      if (string == null || string.isEmpty()) continue;

      builder.append(string);
      builder.append(joiner);
    }

    return builder.toString();
  }
}
