/*
 * Holds one piece of text in several language variants, one String field per locale key, with
 * accessors and a toString that prints every field in declaration order. Nothing is set at
 * construction, so a fresh instance has all nineteen fields null until they are written.
 */
package com.eltavel.fitup.health.model;

public class UpdateAppTipsText {

    /**
     * Each field stores the text for the locale key named as it stands; no getter falls back to
     * another field, so a reader that wants a default language must choose it itself.
     */
    private String zh_Hans;
    private String zh_Hant;
    private String en;
    private String ja;
    private String de_DE;
    private String fr;
    private String it;
    private String es_ES;
    private String ru;
    private String ko;
    private String pt;
    private String sv;
    private String tr;
    private String hu;
    private String sl;
    private String hr;
    private String mn;
    private String pl;
    private String vi;

    /**
     * Getters return the stored value unchanged, null included, and setters overwrite it with no
     * check, so an empty string and null stay distinct.
     */
    public String getZh_Hans() {
        return zh_Hans;
    }

    public void setZh_Hans(String zh_Hans) {
        this.zh_Hans = zh_Hans;
    }

    public String getZh_Hant() {
        return zh_Hant;
    }

    public void setZh_Hant(String zh_Hant) {
        this.zh_Hant = zh_Hant;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getDe_DE() {
        return de_DE;
    }

    public void setDe_DE(String de_DE) {
        this.de_DE = de_DE;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getIt() {
        return it;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public String getEs_ES() {
        return es_ES;
    }

    public void setEs_ES(String es_ES) {
        this.es_ES = es_ES;
    }

    public String getRu() {
        return ru;
    }

    public void setRu(String ru) {
        this.ru = ru;
    }

    public String getKo() {
        return ko;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    /**
     * From here to toString only getters are declared, so mn, pl and vi can be read through this
     * class but have no setter in it.
     */
    public String getMn() {
        return mn;
    }

    public String getPl() {
        return pl;
    }

    public String getVi() {
        return vi;
    }

    @Override
    public String toString() {
        // Each value is concatenated inside single quotes, so a null field prints as the letters
        // null, e.g. en='null', and looks the same as a stored string "null".
        return "UpdateAppTipsText{" +
                "zh_Hans='" + zh_Hans + '\'' +
                ", zh_Hant='" + zh_Hant + '\'' +
                ", en='" + en + '\'' +
                ", ja='" + ja + '\'' +
                ", de_DE='" + de_DE + '\'' +
                ", fr='" + fr + '\'' +
                ", it='" + it + '\'' +
                ", es_ES='" + es_ES + '\'' +
                ", ru='" + ru + '\'' +
                ", ko='" + ko + '\'' +
                ", pt='" + pt + '\'' +
                ", sv='" + sv + '\'' +
                ", tr='" + tr + '\'' +
                ", hu='" + hu + '\'' +
                ", sl='" + sl + '\'' +
                ", hr='" + hr + '\'' +
                ", mn='" + mn + '\'' +
                ", pl='" + pl + '\'' +
                ", vi='" + vi + '\'' +
                '}';
    }
}
