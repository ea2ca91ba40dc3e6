/*
 * Each entity's config from DaoMaster's map is cloned, given an identity scope of the requested
 * type and used to build its DAO. Cloning keeps this session's cache apart from other sessions
 * made by the same master. Each DAO is also registered under its entity class, so the session's
 * generic entity calls find it, and the getters return the same instances for the session's life.
 */
package com.ixravo.greendao.db.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixravo.greendao.radio.RadioEntity;
import com.ixravo.greendao.radio.SearchHistoryEntity;
import com.ixravo.greendao.radio.UserTokenEntity;

/**
 * Holds one DAO per entity, each with its own identity scope (cache of loaded entities).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig radioEntityDaoConfig;
    private final DaoConfig searchHistoryEntityDaoConfig;
    private final DaoConfig userTokenEntityDaoConfig;

    private final RadioEntityDao radioEntityDao;
    private final SearchHistoryEntityDao searchHistoryEntityDao;
    private final UserTokenEntityDao userTokenEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Assumes the map holds every DAO class; DaoMaster's constructor registers all three, and
        // an absent one would fail here on the clone.
        radioEntityDaoConfig = daoConfigMap.get(RadioEntityDao.class).clone();
        radioEntityDaoConfig.initIdentityScope(type);

        searchHistoryEntityDaoConfig = daoConfigMap.get(SearchHistoryEntityDao.class).clone();
        searchHistoryEntityDaoConfig.initIdentityScope(type);

        userTokenEntityDaoConfig = daoConfigMap.get(UserTokenEntityDao.class).clone();
        userTokenEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have scopes, and each gets this session.
        radioEntityDao = new RadioEntityDao(radioEntityDaoConfig, this);
        searchHistoryEntityDao = new SearchHistoryEntityDao(searchHistoryEntityDaoConfig, this);
        userTokenEntityDao = new UserTokenEntityDao(userTokenEntityDaoConfig, this);

        registerDao(RadioEntity.class, radioEntityDao);
        registerDao(SearchHistoryEntity.class, searchHistoryEntityDao);
        registerDao(UserTokenEntity.class, userTokenEntityDao);
    }

    public RadioEntityDao getRadioEntityDao() {
        return radioEntityDao;
    }

    public SearchHistoryEntityDao getSearchHistoryEntityDao() {
        return searchHistoryEntityDao;
    }

    public UserTokenEntityDao getUserTokenEntityDao() {
        return userTokenEntityDao;
    }

}
