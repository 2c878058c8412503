/*
 * Sets up one greenDAO session over a single SQLiteDatabase for four entity types, each with its
 * own DAO. The constructor copies each entity's config from the map it is given and gives the copy
 * an identity scope of the requested type. It then builds the DAO on that copy and registers it
 * under its entity class, so the base session's generic calls can find it. clear() empties those
 * four scopes, which drops the objects they hold. The getters return the same four DAO instances
 * for the whole life of the session.
 */
package org.tordevel.iqkit.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig myMusicDaoConfig;
    private final DaoConfig searchQueryDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig userProfileDaoConfig;

    private final MyMusicDao myMusicDao;
    private final SearchQueryDao searchQueryDao;
    private final EventDao eventDao;
    private final UserProfileDao userProfileDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must have an entry for each of the four DAO classes, or get returns null and
        // clone throws. Cloning keeps initIdentityScope from changing the caller's map entry, so
        // each session gets a scope of its own.
        myMusicDaoConfig = daoConfigMap.get(MyMusicDao.class).clone();
        myMusicDaoConfig.initIdentityScope(type);

        searchQueryDaoConfig = daoConfigMap.get(SearchQueryDao.class).clone();
        searchQueryDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        myMusicDao = new MyMusicDao(myMusicDaoConfig, this);
        searchQueryDao = new SearchQueryDao(searchQueryDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);

        registerDao(MyMusic.class, myMusicDao);
        registerDao(SearchQuery.class, searchQueryDao);
        registerDao(Event.class, eventDao);
        registerDao(UserProfile.class, userProfileDao);
    }
    
    public void clear() {
        myMusicDaoConfig.getIdentityScope().clear();
        searchQueryDaoConfig.getIdentityScope().clear();
        eventDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
    }

    public MyMusicDao getMyMusicDao() {
        return myMusicDao;
    }

    public SearchQueryDao getSearchQueryDao() {
        return searchQueryDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

}
