package androidx.databinding;

/**
 * The app's entry mapper, which DataBindingUtil creates (the binding compiler writes it into the
 * app; here it is written by hand): the app's own mapper, and through it the mappers of the
 * libraries it lists.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.eltavel.fitup.DataBinderMapperImpl());
    }
}
