/*
 * Gives one session its own SipContactDao, configured from the master's map with the identity
 * scope chosen in DaoMaster.newSession.
 */
package com.ixravan.zhphone.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sipContactDaoConfig;

    private final SipContactDao sipContactDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate from any other session built from
        // the same map.
        sipContactDaoConfig = daoConfigMap.get(SipContactDao.class).clone();
        sipContactDaoConfig.initIdentityScope(type);

        sipContactDao = new SipContactDao(sipContactDaoConfig, this);

        // Registered so the session's generic entity methods route SipContact objects to this DAO.
        registerDao(SipContact.class, sipContactDao);
    }

    public SipContactDao getSipContactDao() {
        return sipContactDao;
    }

}
