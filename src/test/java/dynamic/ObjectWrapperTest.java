package dynamic;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectWrapperTest {

    @Test
    public void stubAnswersForItsDescriptorInProcess() {
        ObjectWrapper.Stub stub = new ObjectWrapper.Stub();
        assertSame(stub, stub.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper"));
        assertSame(stub, stub.asBinder());
    }
}
