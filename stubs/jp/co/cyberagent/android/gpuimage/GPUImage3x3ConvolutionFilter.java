// Stand-in for GPUImage 1.x (GPU renderer, not served; no GL here): keeps the values set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    public float[] convolutionKernel;
    public float texelWidth;
    public float texelHeight;
    public float lineSize;

    public void setConvolutionKernel(float[] convolutionKernel) {
        this.convolutionKernel = convolutionKernel;
    }

    public void setTexelWidth(float texelWidth) {
        this.texelWidth = texelWidth;
    }

    public void setTexelHeight(float texelHeight) {
        this.texelHeight = texelHeight;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }
}
