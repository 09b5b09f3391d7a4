/*
 * Plain entity that greenDAO maps to the SIP_CONTACT table. SipContactDao reads and writes its
 * four fields by position and sets id after an insert.
 */
package com.ixravan.zhphone.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One phone-book contact kept in the database (name, number, remark of HomeData's entries), in
 * the order the server sent them.
 */
@Entity
public class SipContact {

    /**
     * Null until the row is inserted; SipContactDao.updateKeyAfterInsert then sets the id that the
     * database assigned.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String number;
    private String remark;

    /**
     * The argument order matches the column order, which SipContactDao.readEntity relies on.
     * SipContactDbHelper passes a null id for new rows.
     */
    public SipContact(Long id, String name, String number, String remark) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.remark = remark;
    }

    public SipContact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
