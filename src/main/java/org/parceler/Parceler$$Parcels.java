/*
 * Maps each of seven model classes to a factory that wraps an instance of that class in its
 * matching $$Parcelable type. The constructor fills the map once, and get hands the map out so
 * callers can look up a factory by class. Each nested factory holds no state and passes its input
 * straight to the wrapper's constructor, so the wrapper decides what is kept.
 */
package org.parceler;

import java.util.HashMap;
import java.util.Map;

import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.model.Channel$$Parcelable;
import org.tordevel.iqkit.model.Coupon;
import org.tordevel.iqkit.model.Coupon$$Parcelable;
import org.tordevel.iqkit.model.Event;
import org.tordevel.iqkit.model.Event$$Parcelable;
import org.tordevel.iqkit.model.EventList;
import org.tordevel.iqkit.model.EventList$$Parcelable;
import org.tordevel.iqkit.model.NewsItem;
import org.tordevel.iqkit.model.NewsItem$$Parcelable;
import org.tordevel.iqkit.model.ParcelableIqSong;
import org.tordevel.iqkit.model.ParcelableIqSong$$Parcelable;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.model.SearchResult$$Parcelable;

public class Parceler$$Parcels implements Repository<Parcels.ParcelableFactory> {

  /**
   * Keys are Class objects, which compare by identity, so only the exact listed class matches and
   * a subclass's Class finds no entry.
   */
  private final Map<Class, Parcels.ParcelableFactory> map = new HashMap<Class, Parcels.ParcelableFactory>();

  /**
   * Every key here is distinct, so the order of these puts has no effect on the final map.
   */
  public Parceler$$Parcels() {
    map.put(SearchResult.class, new Parceler$$Parcels.SearchResultFactory());
    map.put(Channel.class, new Parceler$$Parcels.ChannelFactory());
    map.put(Coupon.class, new Parceler$$Parcels.CouponFactory());
    map.put(NewsItem.class, new Parceler$$Parcels.NewsItemFactory());
    map.put(ParcelableIqSong.class, new Parceler$$Parcels.ParcelableIqSongFactory());
    map.put(EventList.class, new Parceler$$Parcels.EventListFactory());
    map.put(Event.class, new Parceler$$Parcels.EventFactory());
  }

  /**
   * Returns the field itself rather than a copy, so any change a caller makes to the returned map
   * alters this repository's contents.
   */
  public Map<Class, Parcels.ParcelableFactory> get() {
    return map;
  }

  /**
   * Registered under Channel.class in the constructor, so it is reached only through that exact
   * key.
   */
  private static final class ChannelFactory implements Parcels.ParcelableFactory<Channel> {

    @Override
    public Channel$$Parcelable buildParcelable(Channel input) {
      return new Channel$$Parcelable(input);
    }

  }

  private static final class CouponFactory implements Parcels.ParcelableFactory<Coupon> {

    @Override
    public Coupon$$Parcelable buildParcelable(Coupon input) {
      return new Coupon$$Parcelable(input);
    }

  }

  private static final class EventFactory implements Parcels.ParcelableFactory<Event> {

    @Override
    public Event$$Parcelable buildParcelable(Event input) {
      return new Event$$Parcelable(input);
    }

  }

  private static final class EventListFactory implements Parcels.ParcelableFactory<EventList> {

    @Override
    public EventList$$Parcelable buildParcelable(EventList input) {
      return new EventList$$Parcelable(input);
    }

  }

  private static final class NewsItemFactory implements Parcels.ParcelableFactory<NewsItem> {

    @Override
    public NewsItem$$Parcelable buildParcelable(NewsItem input) {
      return new NewsItem$$Parcelable(input);
    }

  }

  private static final class ParcelableIqSongFactory implements Parcels.ParcelableFactory<ParcelableIqSong> {

    @Override
    public ParcelableIqSong$$Parcelable buildParcelable(ParcelableIqSong input) {
      return new ParcelableIqSong$$Parcelable(input);
    }

  }

  /**
   * Like the other six factories, it adds no checks, so a null input goes straight to the wrapper
   * constructor, whose handling decides the outcome.
   */
  private static final class SearchResultFactory implements Parcels.ParcelableFactory<SearchResult> {

    @Override
    public SearchResult$$Parcelable buildParcelable(SearchResult input) {
      return new SearchResult$$Parcelable(input);
    }

  }

}
