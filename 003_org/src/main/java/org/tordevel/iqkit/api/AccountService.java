/*
 * Wraps the account endpoints of TordevelService and mirrors the signed-in user into the local
 * greenDAO store and the shared cookie store. Login, register and update observables hand each
 * response to saveAccount through doOnNext. saveAccount turns the UserAccount into the single
 * UserProfile row, storing a hashed password and pushing age and gender into IQKit. Being logged
 * in needs both a stored profile and an unexpired PHPSESSID cookie. A failed login or a logout
 * runs signOut, which wipes user tables and cookies. Success and sign-out are announced on the
 * Bus. These side effects run only when the returned observable is subscribed.
 */
package org.tordevel.iqkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.greendao.EventDao;
import org.tordevel.iqkit.greendao.MyMusicDao;
import org.tordevel.iqkit.greendao.SearchQueryDao;
import org.tordevel.iqkit.greendao.UserProfile;
import org.tordevel.iqkit.greendao.UserProfileDao;
import org.tordevel.iqkit.model.UserAccount;
import org.tordevel.iqkit.util.DateUtils;
import org.tordevel.iqkit.util.ServiceUtils;
import org.tordevel.iqkit.util.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.TypedFile;

import rx.Observable;

public class AccountService {

  private static final Logger log = LoggerFactory.getLogger(AccountService.class);
  private static final String SESSION_COOKIE = "PHPSESSID";
  /**
   * The same string is sent as both avatar size arguments of each call.
   */
  private static final String AVATAR_SIZE = Integer.toString(200);

  @NonNull
  private final TordevelService mTordevelService;

  @NonNull
  private final DaoSession mDaoSession;

  @NonNull
  private final Context mContext;

  @NonNull
  private final CookieStore mCookieStore;

  @NonNull
  private final Bus mBus;

  @Inject
  public AccountService(@NonNull TordevelService tordevelService, @NonNull DaoSession daoSession,
                        @NonNull Context context, @NonNull CookieStore cookieStore,
                        @NonNull Bus bus) {
    mTordevelService = tordevelService;
    // The application Context is kept for ServiceUtils.typedFile when converting avatars.
    mContext = context.getApplicationContext();
    mDaoSession = daoSession;
    mCookieStore = cookieStore;
    mBus = bus;
  }

  public Observable<UserAccount> sessionLogin(@NonNull CharSequence email,
                                              @NonNull CharSequence password) {
    return mTordevelService
        .sessionLogin(email.toString(), password.toString(), AVATAR_SIZE,
            AVATAR_SIZE)
        .doOnNext(userAccount -> {
          // The plain password from the caller is attached before saving so updateProfileRecord
          // stores its hash. SignedInEvent is posted after saving, so subscribers already find the
          // profile stored.
          userAccount.setPassword(password.toString());
          saveAccount(userAccount);
          mBus.post(new SignedInEvent(userAccount));
        })
        .doOnError(throwable -> signOut(null));
  }

  public Observable<UserAccount> sessionLoginFacebook(@NonNull CharSequence token) {
    return mTordevelService
        .sessionLoginFacebook(token.toString(), AVATAR_SIZE, AVATAR_SIZE)
        .doOnNext(userAccount -> {
          // No password is set here. Unless the response carries one, a hash already stored on the
          // reused profile row stays as it was.
          saveAccount(userAccount, true);
          mBus.post(new SignedInEvent(userAccount));
        })
        .doOnError(throwable -> signOut(null));
  }

  public boolean isLoggedIn() {
    // A profile whose cookie was expired by expireSessionCookie counts as logged out.
    return getAccount() != null && hasSessionCookie();
  }

  public void expireSessionCookie() {
    final HttpCookie sessionCookie = getSessionCookie();
    if (sessionCookie != null) {
      // A max age of zero makes hasExpired true, so isLoggedIn turns false while the profile row
      // is kept.
      sessionCookie.setMaxAge(0);
    }
  }

  public boolean isLoggedInWithFacebook() {
    final UserProfile userProfile = getAccount();
    return userProfile != null && userProfile.getFacebookLogin();
  }

  /**
   * Returns the first row of an unordered query, or null when the table is empty. Profiles saved
   * by this class all use id 1.
   */
  public UserProfile getAccount() {
    UserProfileDao userProfileDao = mDaoSession.getUserProfileDao();
    List<UserProfile> profiles = userProfileDao
        .queryBuilder().list();
    return profiles.size() > 0 ? profiles.get(0) : null;
  }

  public Observable<Void> sessionLogout() {
    return mTordevelService
        .sessionLogout()
        .doOnNext(result -> signOut(result));
  }

  /**
   * Registration saves the account but posts no SignedInEvent and does not set the Facebook flag.
   * Fields are sent as typed multipart parts. A null avatar, or one whose conversion failed, sends
   * no file.
   */
  public Observable<UserAccount> userRegister(@NonNull UserAccount account) {
    // save the password as plain text for later
    final String password = account.getPassword();
    return mTordevelService
        .userRegister(
            ServiceUtils.typedString(account.getEmail()),
            ServiceUtils.typedString(password),
            ServiceUtils.typedString(account.getGenderString()),
            ServiceUtils.typedString(account.getBirthDate()),
            ServiceUtils.typedString(account.getFirstName()),
            null,
            ServiceUtils.typedString(account.getLastName()),
            ServiceUtils.typedString(account.getMobile()),
            ServiceUtils.typedString(account.getMobilePrefix()),
            toTypedFile(account.getAvatarBitmap()),
            ServiceUtils.typedString(AVATAR_SIZE),
            ServiceUtils.typedString(AVATAR_SIZE))
        .doOnNext(newAccount -> {
          newAccount.setPassword(password);
          saveAccount(newAccount);
        });
  }

  public Observable<UserAccount> userUpdate(@NonNull UserAccount account) {
    return mTordevelService
        .userUpdate(
            account.getGenderString(),
            account.getBirthDate(),
            account.getFirstName(),
            null,
            account.getLastName(),
            account.getMobile(),
            account.getMobilePrefix(),
            AVATAR_SIZE,
            AVATAR_SIZE)
        .doOnNext(userAccount -> saveAccount(userAccount));
  }

  public Observable<UserAccount> userUpdatePassword(@NonNull String newPassword) {
    return mTordevelService
        .userUpdatePassword(newPassword)
        .doOnNext(userAccount -> {
          userAccount.setPassword(newPassword);
          saveAccount(userAccount);
        });
  }

  public Observable<UserAccount> userUpdateAvatar(@Nullable Bitmap avatar) {
    // The bitmap width is sent as both dimensions, and "0" is sent when the avatar is null. The
    // response is not saved locally.
    String imageSize = avatar == null ? "0" : Integer.toString(avatar.getWidth());
    return mTordevelService
        .userUpdateAvatar(toTypedFile(avatar),
            ServiceUtils.typedString(imageSize),
            ServiceUtils.typedString(imageSize));
  }

  public Observable<Map> testApi() {
    return mTordevelService.testApi();
  }

  /**
   * Utility method to transform {@link Bitmap} to {@link TypedFile} for passing to service
   * endpoints.
   */
  private TypedFile toTypedFile(Bitmap bitmap) {
    // Returns null when conversion throws an IOException, after logging it. Callers pass that null
    // straight to the service.
    TypedFile typedFile = null;
    try {
      typedFile = ServiceUtils.typedFile(mContext, bitmap);
    } catch (IOException e) {
      log.error("error creating typed file", e);
    }
    return typedFile;
  }

  /**
   * The parameter is ignored so the method fits both doOnNext and doOnError lambdas. Tables and
   * cookies are cleared before the event is posted, so listeners see an empty store.
   */
  final void signOut(Void aVoid) {
    final UserProfileDao userProfileDao = mDaoSession.getUserProfileDao();
    userProfileDao.deleteAll();

    final MyMusicDao myMusicDao = mDaoSession.getMyMusicDao();
    myMusicDao.deleteAll();

    final SearchQueryDao searchQueryDao = mDaoSession.getSearchQueryDao();
    searchQueryDao.deleteAll();

    final EventDao eventDao = mDaoSession.getEventDao();
    eventDao.deleteAll();

    mCookieStore.removeAll();

    mBus.post(new SignedOutEvent());
  }

  private void saveAccount(@Nullable UserAccount newAccount) {
    saveAccount(updateProfileRecord(newAccount));
  }

  private void saveAccount(@Nullable UserAccount newAccount, boolean isFacebook) {
    UserProfile userProfile = updateProfileRecord(newAccount);
    // A null profile means the response was rejected, and the later save ignores it.
    if (userProfile != null)
      userProfile.setFacebookLogin(isFacebook);
    saveAccount(userProfile);
  }

  private void saveAccount(@Nullable UserProfile userProfile) {
    if (userProfile == null) {
      return;
    }

    UserProfileDao userProfileDao = mDaoSession.getUserProfileDao();
    Long id = userProfile.getId();
    // A profile with an id replaces its row by deleting and inserting it. One without an id goes
    // through update.
    if (id != null) {
      userProfileDao.deleteByKey(id);
      userProfileDao.insert(userProfile);
    } else {
      userProfileDao.update(userProfile);
    }
  }

  private UserProfile updateProfileRecord(@Nullable UserAccount newAccount) {
    // Returning null for a missing account or email makes saveAccount skip the write and leaves
    // the existing profile untouched.
    if (newAccount == null) {
      return null;
    }

    // missing email indicates the response was invalid
    if (StringUtils.isNullOrEmpty(newAccount.getEmail())) {
      log.debug("not saving invalid account");
      return null;
    }

    // only one user is stored, so a new profile is saved as id 1

    UserProfile userProfile = getAccount();
    if (userProfile == null) {
      userProfile = new UserProfile(1L);
    }

    // Calculate the age and pass it to IQKit
    final IQKit iqKit = IQKit.getInstance();
    final LocalDate birthdayDate = DateUtils.jodaParseBirthday(newAccount.getBirthDate());

    if (birthdayDate != null) {
      final LocalDate now = new LocalDate();
      // Years.yearsBetween counts whole years, so a birthday one day short of its 24th anniversary
      // yields 23. An unparseable birthday skips the age update but still sets the gender.
      final Years age = Years.yearsBetween(birthdayDate, now);
      iqKit.setUserAge(age.getYears());
    }

    iqKit.setUserGender(newAccount.getGender());

    userProfile.setFirstName(newAccount.getFirstName());
    userProfile.setLastName(newAccount.getLastName());
    userProfile.setBirthday(newAccount.getBirthDate());
    userProfile.setGender(newAccount.getGenderString());
    userProfile.setEmail(newAccount.getEmail());
    userProfile.setMobilePrefix(newAccount.getMobilePrefix());
    userProfile.setMobile(newAccount.getMobile());
    userProfile.setAvatarUrl(newAccount.getAvatarUrl());
    // A null password leaves any earlier hash on the reused profile unchanged. Non-null passwords
    // are stored only as ServiceUtils.hashPassword output.
    if (newAccount.getPassword() != null) {
      userProfile.setPassword(ServiceUtils.hashPassword(newAccount.getPassword()));
    }

    return userProfile;
  }

  @Nullable
  private HttpCookie getSessionCookie() {
    List<HttpCookie> cookies = mCookieStore.getCookies();
    // Returns the first cookie with the exact name, even an expired one, which is why
    // hasSessionCookie also checks hasExpired.
    for (HttpCookie cookie : cookies) {
      if (cookie.getName().equals(SESSION_COOKIE)) {
        return cookie;
      }
    }
    return null;
  }

  private boolean hasSessionCookie() {
    HttpCookie sessionCookie = getSessionCookie();
    return sessionCookie != null && !sessionCookie.hasExpired();
  }
}
