/*
 * Converts between the server's HomeData.DataBeanX.DataBean entries and SipContact rows. insertX
 * stores a whole phone book, and queryPage and queryFuzzy read it back sorted by id. That order
 * matches the stored list because ids are assigned in insert order. The ids never reach callers,
 * since toBeans copies only name, number and remark.
 */
package com.ixravan.zhphone.greendao.helper;

import com.ixravan.zhphone.app.MyApp;
import com.ixravan.zhphone.bean.HomeData;
import com.ixravan.zhphone.greendao.SipContact;
import com.ixravan.zhphone.greendao.SipContactDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book's contacts in the database, through the DaoSession MyApp opens. Contacts keep
 * the order of the list they were stored from.
 */
public class SipContactDbHelper {

    private static SipContactDbHelper sInstance;

    private SipContactDbHelper() {
    }

    public static synchronized SipContactDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SipContactDbHelper();
        }
        return sInstance;
    }

    private SipContactDao getDao() {
        return MyApp.getDaoSession().getSipContactDao();
    }

    /**
     * Replaces all stored contacts with the list, in one transaction.
     */
    public void insertX(List<HomeData.DataBeanX.DataBean> list) {
        final SipContactDao dao = getDao();
        final List<SipContact> contacts = new ArrayList<>();
        for (HomeData.DataBeanX.DataBean bean : list) {
            contacts.add(new SipContact(null, bean.name, bean.number, bean.remark));
        }
        // The delete and the insert share one transaction, so if the insert fails the old contacts
        // are kept instead of leaving an empty table.
        MyApp.getDaoSession().runInTx(() -> {
            dao.deleteAll();
            dao.insertInTx(contacts);
        });
    }

    /**
     * Pages count from 1: page 1 holds the first pageSize contacts.
     */
    public List<HomeData.DataBeanX.DataBean> queryPage(int page, int pageSize) {
        // For example, page 3 with pageSize 20 skips 40 rows and returns rows 41 to 60; a page
        // past the end returns an empty list.
        List<SipContact> contacts = getDao().queryBuilder()
                .orderAsc(SipContactDao.Properties.Id)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list();
        return toBeans(contacts);
    }

    /**
     * Contacts whose name or number contains the text.
     */
    public List<HomeData.DataBeanX.DataBean> queryFuzzy(String text) {
        // For the text "12" the pattern is %12%. A % or _ typed by the user also acts as a
        // wildcard, and empty text matches every row whose name or number is not null.
        String pattern = "%" + text + "%";
        List<SipContact> contacts = getDao().queryBuilder()
                .whereOr(SipContactDao.Properties.Name.like(pattern), SipContactDao.Properties.Number.like(pattern))
                .orderAsc(SipContactDao.Properties.Id)
                .list();
        return toBeans(contacts);
    }

    private List<HomeData.DataBeanX.DataBean> toBeans(List<SipContact> contacts) {
        List<HomeData.DataBeanX.DataBean> list = new ArrayList<>();
        for (SipContact contact : contacts) {
            HomeData.DataBeanX.DataBean bean = new HomeData.DataBeanX.DataBean();
            bean.name = contact.getName();
            bean.number = contact.getNumber();
            bean.remark = contact.getRemark();
            list.add(bean);
        }
        return list;
    }
}
