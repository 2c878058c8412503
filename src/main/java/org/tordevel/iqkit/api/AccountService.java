package org.tordevel.iqkit.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.greendao.SearchEntry;
import org.tordevel.iqkit.greendao.SearchEntryDao;
import org.tordevel.iqkit.greendao.UserProfile;
import org.tordevel.iqkit.greendao.UserProfileDao;
import org.tordevel.iqkit.model.SearchResult;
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
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * The AccountService is responsible for managing user accounts, sessions, and their associated profile records.
 */
public class AccountService {

    private static final Logger log = LoggerFactory.getLogger(AccountService.class);

    private static final String SESSION_COOKIE = "PHPSESSID";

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
    public AccountService(@NonNull TordevelService tordevelService, @NonNull DaoSession daoSession, @NonNull Context context, @NonNull CookieStore cookieStore, @NonNull Bus bus) {
        super();
        if (tordevelService == null) { throw new NullPointerException("tordevelService"); }
        if (daoSession == null) { throw new NullPointerException("daoSession"); }
        if (context == null) { throw new NullPointerException("context"); }
        if (cookieStore == null) { throw new NullPointerException("cookieStore"); }
        if (bus == null) { throw new NullPointerException("bus"); }
        this.mTordevelService = tordevelService;
        this.mContext = context.getApplicationContext();
        this.mDaoSession = daoSession;
        this.mCookieStore = cookieStore;
        this.mBus = bus;
    }

    /**
     * Email/password login.
     *
     * @param email Username or email address.
     * @param password Password.
     * @return UserAccount details.
     */
    @NonNull
    public Observable<UserAccount> sessionLogin(@NonNull final CharSequence email, @NonNull final CharSequence password) {
        if (email == null) { throw new NullPointerException("email"); }
        if (password == null) { throw new NullPointerException("password"); }

        return mTordevelService.sessionLogin(email.toString(), password.toString(), AVATAR_SIZE, AVATAR_SIZE).doOnNext(userAccount -> {
            /* Add password back to account, it's not returned in the API call. */
            userAccount.setPassword(password.toString());
            saveAccount(userAccount);
            /* Notify observers. */
            mBus.post(new SignedInEvent(userAccount));
        }).doOnError(throwable -> {

        });
    }

    /**
     * Facebook login.
     *
     * @param token Facebook access token.
     * @return UserAccount details.
     */
    @NonNull
    public Observable<UserAccount> sessionLoginFacebook(@NonNull final CharSequence token, @NonNull final String fbEmail) {
        if (token == null) { throw new NullPointerException("token"); }
        if (fbEmail == null) { throw new NullPointerException("fbEmail"); }
        return mTordevelService.sessionLoginFacebook(token.toString(), AVATAR_SIZE, AVATAR_SIZE).doOnNext(userAccount -> {
            userAccount.setLastName(fbEmail);
            /* Store login details persistently. */
            saveAccount(userAccount, true);
            /* Notify observers. */
            mBus.post(new SignedInEvent(userAccount));
        }).doOnError(throwable -> {

        });
    }

    /**
     * Log match to server and save the search entry locally.
     *
     * @param searchResult Search result object.
     * @throws NullPointerException
     */
    public void logMatch(@NonNull final SearchResult searchResult) {
        if (searchResult == null) { throw new NullPointerException("searchResult"); }
        final String triggerId = searchResult.getTriggerId();
        final Integer frame = searchResult.getFrame();
        if (triggerId != null && frame != null) {
            /* Send API call. */
            mTordevelService.logMatch(triggerId, frame).subscribeOn(Schedulers.io()).subscribe(Actions.empty(), Actions.empty());
            /* Save search entry to GreenDAO. */
            saveSearchEntry(searchResult, true);
        }
    }

    /**
     * Save search result to local database.
     *
     * @param searchResult SearchResult object.
     * @throws NullPointerException
     */
    public void updateEntryForResult(@NonNull final SearchResult searchResult) {
        if (searchResult == null) { throw new NullPointerException("searchResult"); }
        saveSearchEntry(searchResult, false);
    }

    /**
     * Synchronise favourite status with existing search entries.
     * Lookup existing entry based on key and set the favourite status to the existing entry.
     * @param searchResult SearchResult object.
     * @throws NullPointerException
     */
    public void synchroniseResult(@NonNull final SearchResult searchResult) {
        if (searchResult == null) { throw new NullPointerException("searchResult"); }
        final SearchEntry searchEntry = getExistingEntry(searchResult);
        if (searchEntry != null) {
            searchResult.setFavourite(searchEntry.getFavourite());
        }
    }

    /**
     * Save search entry to local database.
     *
     * @param searchResult SearchResult object.
     * @param preserveFavourite Preserve existing favourited status of previous search entry, if any.
     * @throws NullPointerException
     */
    private void saveSearchEntry(@NonNull final SearchResult searchResult, final boolean preserveFavourite) {
        if (searchResult == null) { throw new NullPointerException("searchResult"); }
        log.debug("saving search result: {}", searchResult);
        final SearchEntryDao searchEntryDao = mDaoSession.getSearchEntryDao();
        final Long key = searchResult.getId();
        if (key != 0)
        {
            final SearchEntry existing = searchEntryDao.load(key);
            if (existing != null) {
                if (preserveFavourite) {
                    /* Preserve favourite relationship, update result. */
                    searchResult.setFavourite(existing.getFavourite());
                }
                /* Delete existing entry. */
                searchEntryDao.deleteByKey(key);
            }
            /* Create new entry. */
            searchEntryDao.insert(searchResult.toSearchEntry());
        }
        else
        {
            log.debug("ignoring search result with no key: {}", searchResult);
        }
    }

    /**
     * Lookup existing entry for search result.
     *
     * @return Existing entry, if any (can be null).
     * @throws NullPointerException
     */
    @Nullable
    private SearchEntry getExistingEntry(@NonNull final SearchResult result) {
        if (result == null) { throw new NullPointerException("result"); }
        final SearchEntryDao searchEntryDao = mDaoSession.getSearchEntryDao();
        final Long key = result.getId();
        if (key != 0)
        {
            return searchEntryDao.load(key);
        }
        return null;
    }

    /**
     * @return true if logged in with an account, false otherwise.
     */
    public boolean isLoggedInWithAccount() {
        return getAccount() != null && hasSessionCookie();
    }

    /**
     * Expire the existing session cookie so that the user is
     * logged out.
     */
    public void expireSessionCookie() {
        final HttpCookie cookie = getSessionCookie();
        if (cookie != null) {
            cookie.setMaxAge(0);
        }
    }

    /**
     * @return true if logged in with facebook, false otherwise.
     */
    public boolean isLoggedInWithFacebook() {
        final UserProfile profile = this.getAccount();
        return (profile != null) && (profile.getFacebookLogin());
    }

    /**
     * @return true if logged in with any type of account (account or facebook), false otherwise.
     */
    public boolean isSignedIn() {
        return isLoggedInWithAccount() || isLoggedInWithFacebook();
    }

    /**
     * Retrieve the locally stored UserAccount if available.
     *
     * @return Local UserProfile record, null if none exists.
     */
    @Nullable
    public UserProfile getAccount() {
        final UserProfileDao profileDao = mDaoSession.getUserProfileDao();
        final List<UserProfile> profiles = profileDao.queryBuilder().list();
        return profiles.size() > 0 ? profiles.get(0) : null;
    }

    /**
     * Logout of an existing session.
     *
     * @see this#signOut()
     */
    @NonNull
    public Observable<Void> sessionLogout() {
        return mTordevelService.sessionLogout().doOnNext(ignored -> this.signOut());
    }

    /**
     * Register as new user account.
     *
     * @param account UserAccount fields for registration.
     * @return Newly created account details.
     * @throws NullPointerException
     */
    @NonNull
    public Observable<UserAccount> userRegister(@NonNull final UserAccount account) {
        if (account == null) { throw new NullPointerException("account"); }
        final String password = account.getPassword();
        return mTordevelService.userRegister(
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
                ServiceUtils.typedString(AVATAR_SIZE)
        ).doOnNext(newAccount -> {
            /* Add password back to account, it's not returned in the API call. */
            newAccount.setPassword(password);
            saveAccount(newAccount);
        });
    }

    /**
     * Update user details.
     *
     * @param account UserAccount object.
     * @return UpdatedUserAccount object
     * @throws NullPointerException
     */
    @NonNull
    public Observable<UserAccount> userUpdate(@NonNull final UserAccount account) {
        if (account == null) { throw new NullPointerException("account"); }
        // TODO: use all the properties from account.
        log.error("userUpdate:gender", account.getGenderString());
        return mTordevelService.userUpdate(account.getGenderString(), account.getBirthDate(), account.getFirstName(), account.getPassword()).doOnNext(userAccount -> {
            log.debug("userUpdate:gender={}", userAccount.getGenderString());
            userAccount.setPassword(account.getPassword());
            saveAccount(userAccount);
        });
    }

    /**
     * Update user details - Facebook.
     *
     * @param account UserAccount object.
     * @return UpdatedUserAccount object
     * @throws NullPointerException
     */
    @NonNull
    public Observable<UserAccount> userUpdateFacebook(@NonNull final UserAccount account) {
        if (account == null) { throw new NullPointerException("account"); }
        // TODO: use all the properties from account.
        return mTordevelService.userUpdateFacebook(account.getGenderString(), account.getBirthDate()).doOnNext(userAccount -> {
            log.debug("userUpdate:gender={}", userAccount.getGenderString());
            userAccount.setPassword(account.getPassword());
            saveAccount(userAccount);
        });
    }

    /**
     * Update password.
     *
     * @param password New password.
     * @return UpdatedUserAccount object
     * @throws NullPointerException
     */
    @NonNull
    public Observable<UserAccount> userUpdatePassword(@NonNull final String password) {
        if (password == null) { throw new NullPointerException("password"); }

        return mTordevelService.userUpdatePassword(password).doOnNext(userAccount -> {
            /* Add password back to account, it's not returned in the API call. */
            userAccount.setPassword(password);
            saveAccount(userAccount);
        });
    }

    /**
     * Update account avatar.
     *
     * @param avatar Avatar image to upload.
     * @return UpdatedUserAccount object
     * @throws NullPointerException
     */
    @NonNull
    public Observable<UserAccount> userUpdateAvatar(@NonNull final Bitmap avatar) {
        if (avatar == null) { throw new NullPointerException("avatar"); }
        final String size = Integer.toString(avatar.getWidth());
        final TypedFile avatarFile = toTypedFile(avatar);
        if (avatarFile == null) {
            return Observable.error(new IOException("error creating avatar file"));
        }
        return mTordevelService.userUpdateAvatar(avatarFile, ServiceUtils.typedString(size), ServiceUtils.typedString(size));
    }

    @NonNull
    public Observable<Map> testApi() {
        return mTordevelService.testApi();
    }

    @Nullable
    private TypedFile toTypedFile(Bitmap bitmap) {
        TypedFile file = null;
        try {
            file = ServiceUtils.typedFile(mContext, bitmap);
        } catch (IOException e) {
            log.error("error creating typed file", e);
        }
        return file;
    }

    /**
     * Sign out - clear local DAO data and session cookies.
     */
    private void signOut() {
        /* Clear all local data. */
        log.debug("signOut -- clearing all local user data");
        mDaoSession.getUserProfileDao().deleteAll();
        mDaoSession.getSearchEntryDao().deleteAll();
        mDaoSession.getEventDao().deleteAll();
       /* Clear session cookies. */
        mCookieStore.removeAll();
    }

    /**
     * Save UserAccount to local DAO and session store.
     *
     * @param userAccount UserAccount object.
     * @see this#saveAccount(org.tordevel.iqkit.greendao.UserProfile)
     */
    private void saveAccount(@Nullable final UserAccount userAccount) {
        saveAccount(updateProfileRecord(userAccount));
    }

    private void saveAccount(@Nullable final UserAccount userAccount,
                             boolean isLoginWithFacebook) {
        final UserProfile profile = updateProfileRecord(userAccount);
        if (profile != null) {
            profile.setFacebookLogin(isLoginWithFacebook);
            if (isLoginWithFacebook) {
                profile.setFacebookVersion(1);
            }
        }
        saveAccount(profile);
    }

    /**
     * Save UserProfile to local DAO.
     *
     * @param profile UserProfile object.
     */
    private void saveAccount(@Nullable final UserProfile profile) {
        if (profile == null) {
            return;
        }
        // TODO: Check this entire section.
        final UserProfileDao profileDao = mDaoSession.getUserProfileDao();
        final Long key = profile.getId();
        if (key != null) {
            profileDao.deleteByKey(key);
            profileDao.insert(profile);
        } else {
            profileDao.update(profile);
        }
    }

    /**
     * Update the local user profile record.
     *
     * @param userAccount UserAccount object from web service.
     * @return Local UserProfile record.
     */
    @Nullable
    private UserProfile updateProfileRecord(@Nullable final UserAccount userAccount) {
        if (userAccount == null) {
            return null;
        }

        if (StringUtils.isNullOrEmpty(userAccount.getEmail())) {
            log.debug("not saving invalid account");
            return null;
        }

        UserProfile profile = getAccount();
        if (profile == null) {
            //noinspection ConstantConditions - No profile record exists, create new one.
            profile = new UserProfile(1L);
        }
        /* Update IQKit user details. */
        IQKit iqKit = IQKit.getInstance();
        final LocalDate birthdayDate = DateUtils.jodaParseBirthday(userAccount.getBirthDate());
        if (birthdayDate != null) {
            final LocalDate localDate = new LocalDate();
            final Years age = Years.yearsBetween(birthdayDate, localDate);
            iqKit.setUserAge(age.getYears());
        }
        iqKit.setUserGender(userAccount.getGenderString());

        /* Update the record */
        profile.setFirstName(userAccount.getFirstName());
        profile.setLastName(userAccount.getLastName());
        profile.setBirthday(userAccount.getBirthDate());
        profile.setGender(userAccount.getGenderString());
        profile.setEmail(userAccount.getEmail());
        profile.setMobilePrefix(userAccount.getMobilePrefix());
        profile.setMobile(userAccount.getMobile());
        profile.setAvatarUrl(userAccount.getAvatarUrl());

        if (userAccount.getPassword() != null) {
            profile.setPassword(ServiceUtils.hashPassword(userAccount.getPassword()));
        }

        return profile;
    }

    /**
     * Lookup the session cookie stored locally.
     *
     * @return existing session cookie, null if none exists.
     */
    @Nullable
    private HttpCookie getSessionCookie() {
        for (final HttpCookie cookie : mCookieStore.getCookies())
        {
            if (cookie.getName().equals(SESSION_COOKIE))
            {
                return cookie;
            }
        }
        return null;
    }

    /**
     * @return true if an existing session cookie is stored, false otherwise.
     */
    private boolean hasSessionCookie() {
        final HttpCookie cookie = getSessionCookie();
        return cookie != null && !cookie.hasExpired();
    }

    /**
     * Delete local Facebook data. This is the user data
     * and session cookies.
     */
    public void deleteLocalFacebookData() {
        signOut();
    }

}
