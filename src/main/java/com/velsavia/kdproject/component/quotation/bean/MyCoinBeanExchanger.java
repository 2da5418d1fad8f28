package com.velsavia.kdproject.component.quotation.bean;

/**
 * A myAttention row as the server sends it. adapter() turns it into the list's MyCoinBean, whose
 * e_name is the exchange the coin is followed on.
 */
public class MyCoinBeanExchanger {
    int id;
    int c_id;
    String name;
    String introduce;
    String cVolume;
    String exchangeName;
    String logo;
    String rate;
    String cny_price;

    public MyCoinBean adapter() {
        MyCoinBean bean = new MyCoinBean();
        bean.id = id;
        bean.c_id = c_id;
        bean.name = name;
        bean.introduce = introduce;
        bean.cVolume = cVolume;
        bean.e_name = exchangeName;
        bean.logo = logo;
        bean.rate = rate;
        bean.cny_price = cny_price;
        return bean;
    }
}
