/*
 * Models one bucket of a nested aggregation response and flattens it into bar values. The date
 * comes from key_as_string, open from the first hit under first_price, close from the first hit
 * under last_price, and high, low and volume from the single-value wrappers. The flat getters walk
 * the nested chain and return 0 as soon as any level is null or a hit list is empty. The flat
 * setters follow the same chain but do nothing when it is incomplete, because they never create
 * missing objects. The raw nested structure stays reachable through the plain accessors.
 */
package com.velsavia.kdproject.component.quotation.bean;

import java.util.List;

public class MyKLineBean {

    /**
     * Field names follow the keys of the nested JSON. min_price, max_price and volume each wrap a
     * single double under value.
     */
    private MinPriceBean min_price;
    private int doc_count;
    private MaxPriceBean max_price;
    private FirstPriceBean first_price;
    /**
     * key is the numeric bucket key and key_as_string is its text form. Only the text form is
     * exposed as the date.
     */
    private long key;
    private LastPriceBean last_price;
    private String key_as_string;
    private VolumeBean volume;


    /**
     * Alias of getKey_as_string, so setDate and setKey_as_string write the same field.
     */
    public String getDate() {
        return getKey_as_string();
    }

    public void setDate(String date) {
        key_as_string = date;
    }

    // Opening price is the cnyprice of the first hit in first_price
    public float getOpen() {
        // Each link of first_price, hits, the hit list, its first element and _source is checked
        // in turn. For example, a first_price whose hit list is empty yields 0, which cannot be
        // told apart from a real price of 0.
        if (first_price == null) return 0;
        FirstPriceBean.HitsBeanX hits = first_price.getHits();
        if (hits == null) return 0;
        List<FirstPriceBean.HitsBeanX.HitsBean> list = hits.getHits();
        if (list == null || list.size() == 0) return 0;
        FirstPriceBean.HitsBeanX.HitsBean.SourceBean source = list.get(0)._source;
        if (source == null) return 0;
        // The double is narrowed to float here, so very large or finely fractional prices lose
        // precision.
        return (float) source.cnyprice;
    }

    /**
     * Writes only into the existing first hit's _source. On a bean whose chain is incomplete the
     * call is silently dropped, and getOpen keeps returning 0.
     */
    public void setOpen(float open) {
        if (first_price == null) return;
        FirstPriceBean.HitsBeanX hits = first_price.getHits();
        if (hits == null) return;
        List<FirstPriceBean.HitsBeanX.HitsBean> list = hits.getHits();
        if (list == null || list.size() == 0) return;
        FirstPriceBean.HitsBeanX.HitsBean.SourceBean source = list.get(0)._source;
        if (source == null) return;
        source.cnyprice = open;
    }

    // Closing price is the cnyprice of the first hit in last_price
    public float getClose() {
        // Same null-guarded walk as getOpen, but through last_price and its own parallel types.
        if (last_price == null) return 0;
        LastPriceBean.HitsBeanXXX hits = last_price.getHits();
        if (hits == null) return 0;
        List<LastPriceBean.HitsBeanXXX.HitsBeanXX> list = hits.getHits();
        if (list == null || list.size() == 0) return 0;
        LastPriceBean.HitsBeanXXX.HitsBeanXX.SourceBeanX source = list.get(0)._source;
        if (source == null) return 0;
        return (float) source.cnyprice;
    }

    /**
     * Does nothing when last_price or any link below it is missing, mirroring setOpen.
     */
    public void setClose(float close) {
        if (last_price == null) return;
        LastPriceBean.HitsBeanXXX hits = last_price.getHits();
        if (hits == null) return;
        List<LastPriceBean.HitsBeanXXX.HitsBeanXX> list = hits.getHits();
        if (list == null || list.size() == 0) return;
        LastPriceBean.HitsBeanXXX.HitsBeanXX.SourceBeanX source = list.get(0)._source;
        if (source == null) return;
        source.cnyprice = close;
    }

    /**
     * A missing max_price reads as 0. setHigh then has nowhere to store a value, so the pair only
     * round-trips once the wrapper object exists.
     */
    public float getHigh() {
        return max_price == null ? 0 : (float) max_price.getValue();
    }

    public void setHigh(float high) {
        if (max_price == null) return;
        max_price.setValue(high);
    }

    public float getLow() {
        return min_price == null ? 0 : (float) min_price.getValue();
    }

    public void setLow(float low) {
        if (min_price == null) return;
        min_price.setValue(low);
    }

    /**
     * Volume follows the same rule: 0 when the wrapper is absent, otherwise the value narrowed to
     * float.
     */
    public float getVol() {
        return volume == null ? 0 : (float) volume.getValue();
    }

    public void setVol(float vol) {
        if (volume == null) return;
        volume.setValue(vol);
    }

    public String getKey_as_string() {
        return key_as_string;
    }

    public void setKey_as_string(String key_as_string) {
        this.key_as_string = key_as_string;
    }

    /**
     * The raw accessors expose the nested wrappers themselves. Replacing one changes what the flat
     * getters read; for example, setVolume(null) makes getVol return 0.
     */
    public VolumeBean getVolume() {
        return volume;
    }

    public void setVolume(VolumeBean volume) {
        this.volume = volume;
    }

    public int getDoc_count() {
        return doc_count;
    }

    public void setDoc_count(int doc_count) {
        this.doc_count = doc_count;
    }

    public MaxPriceBean getMax_price() {
        return max_price;
    }

    public void setMax_price(MaxPriceBean max_price) {
        this.max_price = max_price;
    }

    public MinPriceBean getMin_price() {
        return min_price;
    }

    public void setMin_price(MinPriceBean min_price) {
        this.min_price = min_price;
    }

    public FirstPriceBean getFirst_price() {
        return first_price;
    }

    public void setFirst_price(FirstPriceBean first_price) {
        this.first_price = first_price;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public LastPriceBean getLast_price() {
        return last_price;
    }

    public void setLast_price(LastPriceBean last_price) {
        this.last_price = last_price;
    }

    /**
     * Single-value wrapper. VolumeBean, MinPriceBean and MaxPriceBean have the same shape but are
     * separate types.
     */
    public static class VolumeBean {

        private double value;

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    public static class MinPriceBean {

        private double value;

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    public static class MaxPriceBean {

        private double value;

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    /**
     * First-price branch: a hits wrapper holding a total, an untyped max_score and the hit list
     * whose first element getOpen reads.
     */
    public static class FirstPriceBean {

        private HitsBeanX hits;

        public HitsBeanX getHits() {
            return hits;
        }

        public void setHits(HitsBeanX hits) {
            this.hits = hits;
        }

        public static class HitsBeanX {
            private int total;
            /**
             * Typed Object so that any JSON value, including null, can bind without a fixed number
             * type.
             */
            private Object max_score;
            private List<HitsBean> hits;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public Object getMax_score() {
                return max_score;
            }

            public void setMax_score(Object max_score) {
                this.max_score = max_score;
            }

            public List<HitsBean> getHits() {
                return hits;
            }

            public void setHits(List<HitsBean> hits) {
                this.hits = hits;
            }

            /**
             * One hit. The flat getters use only _source; _index, _type, _id, _score and sort are
             * reachable only through the raw accessors.
             */
            public static class HitsBean {

                private String _index;
                private String _type;
                private String _id;
                private Object _score;
                private SourceBean _source;
                private List<Long> sort;

                public String get_index() {
                    return _index;
                }

                public void set_index(String _index) {
                    this._index = _index;
                }

                public String get_type() {
                    return _type;
                }

                public void set_type(String _type) {
                    this._type = _type;
                }

                public SourceBean get_source() {
                    return _source;
                }

                public void set_source(SourceBean _source) {
                    this._source = _source;
                }

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public Object get_score() {
                    return _score;
                }

                public void set_score(Object _score) {
                    this._score = _score;
                }

                public List<Long> getSort() {
                    return sort;
                }

                public void setSort(List<Long> sort) {
                    this.sort = sort;
                }

                /**
                 * Holds only cnyprice. getOpen and setOpen read and write this value on the first
                 * hit.
                 */
                public static class SourceBean {

                    private double cnyprice;

                    public double getCnyprice() {
                        return cnyprice;
                    }

                    public void setCnyprice(double cnyprice) {
                        this.cnyprice = cnyprice;
                    }
                }
            }
        }
    }

    /**
     * Mirror of FirstPriceBean with separately named nested classes, so code written for one
     * branch cannot take the other's types. A change to one shape must be repeated in the other.
     */
    public static class LastPriceBean {

        private HitsBeanXXX hits;

        public HitsBeanXXX getHits() {
            return hits;
        }

        public void setHits(HitsBeanXXX hits) {
            this.hits = hits;
        }

        public static class HitsBeanXXX {
            private int total;
            private Object max_score;
            private List<HitsBeanXX> hits;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public Object getMax_score() {
                return max_score;
            }

            public void setMax_score(Object max_score) {
                this.max_score = max_score;
            }

            public List<HitsBeanXX> getHits() {
                return hits;
            }

            public void setHits(List<HitsBeanXX> hits) {
                this.hits = hits;
            }

            public static class HitsBeanXX {

                private String _index;
                private String _type;
                private String _id;
                private Object _score;
                private SourceBeanX _source;
                private List<Long> sort;

                public String get_index() {
                    return _index;
                }

                public void set_index(String _index) {
                    this._index = _index;
                }

                public String get_type() {
                    return _type;
                }

                public void set_type(String _type) {
                    this._type = _type;
                }

                public SourceBeanX get_source() {
                    return _source;
                }

                public void set_source(SourceBeanX _source) {
                    this._source = _source;
                }

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public Object get_score() {
                    return _score;
                }

                public void set_score(Object _score) {
                    this._score = _score;
                }

                public List<Long> getSort() {
                    return sort;
                }

                public void setSort(List<Long> sort) {
                    this.sort = sort;
                }

                /**
                 * Counterpart of SourceBean. getClose and setClose read and write its cnyprice.
                 */
                public static class SourceBeanX {

                    private double cnyprice;

                    public double getCnyprice() {
                        return cnyprice;
                    }

                    public void setCnyprice(double cnyprice) {
                        this.cnyprice = cnyprice;
                    }
                }
            }
        }
    }
}
