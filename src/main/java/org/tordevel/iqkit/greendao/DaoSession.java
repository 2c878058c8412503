/*
 * Builds one session over a SQLite database that owns four greenDAO DAOs, for events, user
 * profiles, search entries and search queries. The constructor clones each DAO's config, gives the
 * clone an identity scope of the requested type, builds the DAO from it and registers it under its
 * entity class so the base session's generic entity methods can find it. clear empties those
 * identity caches, and the getters hand out the DAOs built once per session.
 */
package org.tordevel.iqkit.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig searchEntryDaoConfig;
    private final DaoConfig searchQueryDaoConfig;

    private final EventDao eventDao;
    private final UserProfileDao userProfileDao;
    private final SearchEntryDao searchEntryDao;
    private final SearchQueryDao searchQueryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the config held in the map, which other
        // sessions may share; a map missing any of the four DAO classes makes get return null and
        // the clone call throw.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        searchEntryDaoConfig = daoConfigMap.get(SearchEntryDao.class).clone();
        searchEntryDaoConfig.initIdentityScope(type);

        searchQueryDaoConfig = daoConfigMap.get(SearchQueryDao.class).clone();
        searchQueryDaoConfig.initIdentityScope(type);

        // Configs must be cloned and scoped before this point, since each DAO is built from its
        // config.
        eventDao = new EventDao(eventDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        searchEntryDao = new SearchEntryDao(searchEntryDaoConfig, this);
        searchQueryDao = new SearchQueryDao(searchQueryDaoConfig, this);

        registerDao(Event.class, eventDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(SearchEntry.class, searchEntryDao);
        registerDao(SearchQuery.class, searchQueryDao);
    }

    /**
     * Drops cached entities from the four identity scopes without touching rows in the database.
     */
    public void clear() {
        eventDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
        searchEntryDaoConfig.getIdentityScope().clear();
        searchQueryDaoConfig.getIdentityScope().clear();
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public SearchEntryDao getSearchEntryDao() {
        return searchEntryDao;
    }

    public SearchQueryDao getSearchQueryDao() {
        return searchQueryDao;
    }

}
