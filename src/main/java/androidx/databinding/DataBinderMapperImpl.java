package androidx.databinding;

/** The mapper that DataBindingUtil loads by name; it hands on to the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Every lookup falls through to the app's mapper, added once here.
        addMapper(new com.syvinor.sekai.translator.DataBinderMapperImpl());
    }
}
