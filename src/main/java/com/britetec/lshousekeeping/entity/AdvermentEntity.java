/*
 * Serializable advertisement record with public fields and no methods; the fixed serialVersionUID
 * keeps serialized copies readable across compatible class changes.
 */
package com.britetec.lshousekeeping.entity;

import java.io.Serializable;

public class AdvermentEntity implements Serializable {

    private static final long serialVersionUID = -7252361462470835514L;
    public int pk;
    public String title;
    public String content;
    public String photoUrl;
    public String creatTime;
    public String model;
    public int type;
    public int area;
    public int firstJump;
    public int secondJump;
    public int thirdJump;

    public boolean isNew;

}
