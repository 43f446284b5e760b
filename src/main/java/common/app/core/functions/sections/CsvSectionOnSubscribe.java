package common.app.core.functions.sections;

import com.cyvino.communicator.data.sections.SectionCSVDataSource;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.data.sections.models.SectionParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Imports the downloaded section files of a folder: the sections, then their parent links, which
 * replace the links stored before. Emits an empty list (the records are in the database) and
 * completes.
 */
public class CsvSectionOnSubscribe implements ObservableOnSubscribe<List<Section>> {

    private final SectionCSVDataSource dataSource;
    private final String dirPath;

    public CsvSectionOnSubscribe(SectionCSVDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Section>> emitter) {
        dataSource.parseMainTable(Section.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_section.csv"), Section.class);
        dataSource.getCount(Section.DOCUMENT_TYPE);

        dataSource.deleteMappings(Expression.property("documentType").equalTo(Expression.string(SectionParentMapping.DOCUMENT_TYPE)));
        dataSource.parseMainTable(SectionParentMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/account_section_parent_mapping.csv"), SectionParentMapping.class);
        dataSource.getCount(SectionParentMapping.DOCUMENT_TYPE);

        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
