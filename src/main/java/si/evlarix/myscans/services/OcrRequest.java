package si.evlarix.myscans.services;

/**
 * Perspective crop parameters passed from the binder to OcrTask.
 */
class OcrRequest {
    final MyScansWorkerService service;
    String imagePath;
    String outputPath;
    float[] edges;
    float aspectRatio;
    int rotation;
    boolean addRotated;

    OcrRequest(MyScansWorkerService service) {
        this.service = service;
    }

}
