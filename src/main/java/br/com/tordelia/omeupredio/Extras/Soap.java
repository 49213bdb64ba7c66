/*
 * Holds the string constants that callers need to address a SOAP web service: one endpoint URL,
 * one XML namespace, and, for each remote operation, a pair made of a method name and its SOAP
 * action. The class has no methods and no state. Every field is a public static final String set
 * from a literal, so Java treats each one as a compile-time constant and copies its value into any
 * class that reads it. A changed value therefore reaches callers only after they are recompiled.
 * Every SOAP action shown equals NAMESPACE, then a slash, then the paired method name.
 */
package br.com.tordelia.omeupredio.Extras;

/**
 * No constructor is declared, so Java supplies a public no-argument one; instances carry no
 * fields, and all access goes through the static constants.
 */
public class Soap {

    /**
     * This is the transport address for the service; no other endpoint is declared in this class,
     * so all the operation pairs below share it.
     */
    public  static final String URL = "https://www.servidor-app.example/app/WS/OMPprg.asmx";
    /**
     * SOAP processors compare this namespace as an exact string rather than resolving it as an
     * address. It begins with http while URL begins with https, so the two are not
     * interchangeable. It has no trailing slash, which is why each SOAP action inserts one before
     * the method name.
     */
    public static final String NAMESPACE = "http://www.servidor-app.example/app/WS";

    public  static final String METHOD_DADOS_TODAS_EMPRESAS = "appCarregaDadosTodasEmpresas";
    /**
     * Worked example of the pairing rule: NAMESPACE plus a slash plus appCarregaDadosTodasEmpresas
     * gives exactly this value. If either string in a pair is edited, the other must change the
     * same way, or the method name and the action header will disagree.
     */
    public  static final String SOAP_ACTION_DADOS_TODAS_EMPRESAS = "http://www.servidor-app.example/app/WS/appCarregaDadosTodasEmpresas";

    //    <wsdl:operation name="appAtualizaCoordenadas">
    public  static final String METHOD_ATUALIZA_COORDENADAS = "appAtualizaCoordenadas";
    /**
     * The WSDL operation name in the comment above each pair repeats the method string, which
     * gives a quick check that the constant still matches the service description.
     */
    public  static final String SOAP_ACTION_ATUALIZA_COORDENADAS = "http://www.servidor-app.example/app/WS/appAtualizaCoordenadas";

    //    <wsdl:operation name="appCarregaDadosEmpresa">
    public  static final String METHOD_DADOS_EMPRESA = "appCarregaDadosEmpresa";
    public  static final String SOAP_ACTION_DADOS_EMPRESA = "http://www.servidor-app.example/app/WS/appCarregaDadosEmpresa";

    //    <wsdl:operation name="appCarregaEdificios">
    public  static final String METHOD_EDIFICIOS = "appCarregaEdificios";
    public  static final String SOAP_ACTION_EDIFICIOS = "http://www.servidor-app.example/app/WS/appCarregaEdificios";

    //    <wsdl:operation name="appCarregaUnidadesDoEdificio">
    public  static final String METHOD_UNIDADES = "appCarregaUnidadesDoEdificio";
    /**
     * The value keeps its mixed case, as in DoEdificio; SOAP operation names are case-sensitive,
     * so the string must be copied exactly as written.
     */
    public  static final String SOAP_ACTION_UNIDADES = "http://www.servidor-app.example/app/WS/appCarregaUnidadesDoEdificio";

    //    <wsdl:operation name="appCarregaLocalEvento">
    public  static final String METHOD_LOCAL_EVENTO = "appCarregaLocalEvento";
    public  static final String SOAP_ACTION_LOCAL_EVENTO = "http://www.servidor-app.example/app/WS/appCarregaLocalEvento";

    //    <wsdl:operation name="appCarregaMenu">
    public  static final String METHOD_MENU = "appCarregaMenu";
    public  static final String SOAP_ACTION_MENU = "http://www.servidor-app.example/app/WS/appCarregaMenu";

    //    <wsdl:operation name="appCarregaAcordos">
    public  static final String METHOD_ACORDOS = "appCarregaAcordos";
    public  static final String SOAP_ACTION_ACORDOS = "http://www.servidor-app.example/app/WS/appCarregaAcordos";

    //    <wsdl:operation name="appCarregaAcordosComposicao">
    public  static final String METHOD_ACORDOS_COMPOSICAO = "appCarregaAcordosComposicao";
    /**
     * appCarregaAcordosComposicao is a separate operation from appCarregaAcordos and is not a
     * parameterised form of it, so each keeps its own action string.
     */
    public  static final String SOAP_ACTION_ACORDOS_COMPOSICAO = "http://www.servidor-app.example/app/WS/appCarregaAcordosComposicao";

    //    <wsdl:operation name="appCarregaAchadosPerdidos">
    public  static final String METHOD_ACHADOS_PERDIDOS = "appCarregaAchadosPerdidos";
    public  static final String SOAP_ACTION_ACHADOS_PERDIDOS = "http://www.servidor-app.example/app/WS/appCarregaAchadosPerdidos";

    //    <wsdl:operation name="appCarregaTipoAchadosPerdidos">
    public  static final String METHOD_CATEGORIA_ACHADOS_PERDIDOS = "appCarregaTipoAchadosPerdidos";
    /**
     * The constant name says CATEGORIA but the value is appCarregaTipoAchadosPerdidos; the server
     * only ever sees the value, so search by the string when matching this pair to the WSDL.
     */
    public  static final String SOAP_ACTION_CATEGORIA_ACHADOS_PERDIDOS = "http://www.servidor-app.example/app/WS/appCarregaTipoAchadosPerdidos";

    //    <wsdl:operation name="appCarregaBoletoAtualizado">
    public  static final String METHOD_BOLETO_ATUALIZADO = "appCarregaBoletoAtualizado";
    public  static final String SOAP_ACTION_BOLETO_ATUALIZADO = "http://www.servidor-app.example/app/WS/appCarregaBoletoAtualizado";

    //    <wsdl:operation name="appCarregaBoletos">
    public  static final String METHOD_BOLETOS = "appCarregaBoletos";
    /**
     * appCarregaBoletos and the appCarregaBoletoAtualizado pair above it are distinct operations
     * whose names differ by more than a suffix, so neither constant can stand in for the other.
     */
    public  static final String SOAP_ACTION_BOLETOS = "http://www.servidor-app.example/app/WS/appCarregaBoletos";

    //    <wsdl:operation name="appCarregaConsumoAgua">
    public  static final String METHOD_CONSUMO_AGUA = "appCarregaConsumoAgua";
    public  static final String SOAP_ACTION_CONSUMO_AGUA = "http://www.servidor-app.example/app/WS/appCarregaConsumoAgua";

    //    <wsdl:operation name="appCarregaDebitos">
    public  static final String METHOD_DEBITOS = "appCarregaDebitos";
    public  static final String SOAP_ACTION_DEBITOS = "http://www.servidor-app.example/app/WS/appCarregaDebitos";

    //    <wsdl:operation name="appCarregaDemonstrativo">
    public  static final String METHOD_DEMONSTRATIVO = "appCarregaDemonstrativo";
    public  static final String SOAP_ACTION_DEMONSTRATIVO = "http://www.servidor-app.example/app/WS/appCarregaDemonstrativo";

    //    <wsdl:operation name="appCarregaDespesas">
    public  static final String METHOD_DESPESAS = "appCarregaDespesas";
    public  static final String SOAP_ACTION_DESPESAS = "http://www.servidor-app.example/app/WS/appCarregaDespesas";

    //    <wsdl:operation name="appCarregaDespesasIndividuais">
    public  static final String METHOD_DESPESAS_INDIVIDUAIS = "appCarregaDespesasIndividuais";
    public  static final String SOAP_ACTION_DESPESAS_INDIVIDUAIS = "http://www.servidor-app.example/app/WS/appCarregaDespesasIndividuais";

    //    <wsdl:operation name="appCarregaDocumentos">
    public  static final String METHOD_DOCUMENTOS = "appCarregaDocumentos";
    public  static final String SOAP_ACTION_DOCUMENTOS = "http://www.servidor-app.example/app/WS/appCarregaDocumentos";

    //    <wsdl:operation name="appCarregaEnquetes">
    public  static final String METHOD_ENQUETES = "appCarregaEnquetes";
    public  static final String SOAP_ACTION_ENQUETES = "http://www.servidor-app.example/app/WS/appCarregaEnquetes";

    //    <wsdl:operation name="appCarregaExtratoBancario">
    public  static final String METHOD_EXTRATO_BANCARIO = "appCarregaExtratoBancario";
    public  static final String SOAP_ACTION_EXTRATO_BANCARIO = "http://www.servidor-app.example/app/WS/appCarregaExtratoBancario";

    //    <wsdl:operation name="appCarregaImagensMobiscan">
    public  static final String METHOD_IMAGENS_MOBISCAN = "appCarregaImagensMobiscan";
    public  static final String SOAP_ACTION_IMAGENS_MOBISCAN = "http://www.servidor-app.example/app/WS/appCarregaImagensMobiscan";

    //    <wsdl:operation name="appCarregaMeusDados">
    public  static final String METHOD_MEUS_DADOS = "appCarregaMeusDados";
    public  static final String SOAP_ACTION_MEUS_DADOS = "http://www.servidor-app.example/app/WS/appCarregaMeusDados";

    //    <wsdl:operation name="appCarregaProcessoDetalhe">
    public  static final String METHOD_PROCESSO_DETALHE = "appCarregaProcessoDetalhe";
    public  static final String SOAP_ACTION_PROCESSO_DETALHE = "http://www.servidor-app.example/app/WS/appCarregaProcessoDetalhe";

    //    <wsdl:operation name="appEncerraAchadosPerdidos">
    public  static final String METHOD_ENCERRA_ACHADOS_PERDIDOS = "appEncerraAchadosPerdidos";
    /**
     * Three operations share the AchadosPerdidos suffix, with the prefixes appCarrega, appEncerra
     * and appRealiza; each needs its own action string, so none can reuse another's pair.
     */
    public  static final String SOAP_ACTION_ENCERRA_ACHADOS_PERDIDOS = "http://www.servidor-app.example/app/WS/appEncerraAchadosPerdidos";

    //    <wsdl:operation name="appLeituraAgua">
    public  static final String METHOD_LEITURA_AGUA = "appLeituraAgua";
    public  static final String SOAP_ACTION_LEITURA_AGUA = "http://www.servidor-app.example/app/WS/appLeituraAgua";

    //    <wsdl:operation name="appRealizaAchadosPerdidos">
    public  static final String METHOD_REALIZA_ACHADOS_PERDIDOS = "appRealizaAchadosPerdidos";
    public  static final String SOAP_ACTION_REALIZA_ACHADOS_PERDIDOS = "http://www.servidor-app.example/app/WS/appRealizaAchadosPerdidos";

    //    <wsdl:operation name="appEncerraMercadoInterno">
    public  static final String METHOD_ENCERRA_MERCADO_INTERNO = "appEncerraMercadoInterno";
    /**
     * The MercadoInterno group is spread out here, with appEncerra, appCarrega and appRealiza
     * pairs separated by other operations, so check all three when renaming.
     */
    public  static final String SOAP_ACTION_ENCERRA_MERCADO_INTERNO = "http://www.servidor-app.example/app/WS/appEncerraMercadoInterno";

    //    <wsdl:operation name="appCarregaMercadoInterno">
    public  static final String METHOD_MERCADO_INTERNO = "appCarregaMercadoInterno";
    public  static final String SOAP_ACTION_MERCADO_INTERNO = "http://www.servidor-app.example/app/WS/appCarregaMercadoInterno";

    //    <wsdl:operation name="appCarregaMesanoDemonstrativo">
    public  static final String METHOD_MESANO_DEMONSTRATIVOS = "appCarregaMesanoDemonstrativo";
    /**
     * The constant name is plural while the value appCarregaMesanoDemonstrativo is singular; the
     * value is what must match the WSDL.
     */
    public  static final String SOAP_ACTION_MESANO_DEMONSTRATIVOS = "http://www.servidor-app.example/app/WS/appCarregaMesanoDemonstrativo";

    //    <wsdl:operation name="appCarregaMesanoDespesas">
    public  static final String METHOD_MESANO_DESPESAS = "appCarregaMesanoDespesas";
    public  static final String SOAP_ACTION_MESANO_DESPESAS = "http://www.servidor-app.example/app/WS/appCarregaMesanoDespesas";

    //    <wsdl:operation name="appCarregaMesanoIndividuais">
    public  static final String METHOD_MESANO_INDIVIDUAIS = "appCarregaMesanoIndividuais";
    /**
     * The value appCarregaMesanoIndividuais has no Despesas in it, unlike
     * appCarregaDespesasIndividuais, and the two are separate operations.
     */
    public  static final String SOAP_ACTION_MESANO_INDIVIDUAIS = "http://www.servidor-app.example/app/WS/appCarregaMesanoIndividuais";

    //    <wsdl:operation name="appRealizaMercadoInterno">
    public  static final String METHOD_REALIZA_MERCADO_INTERNO = "appRealizaMercadoInterno";
    public  static final String SOAP_ACTION_REALIZA_MERCADO_INTERNO = "http://www.servidor-app.example/app/WS/appRealizaMercadoInterno";


    //    <wsdl:operation name="appCarregaPrestador">
    public  static final String METHOD_PRESTADORES = "appCarregaPrestador";
    /**
     * METHOD_PRESTADORES is plural, but its value appCarregaPrestador is singular; callers get the
     * singular operation.
     */
    public  static final String SOAP_ACTION_PRESTADORES = "http://www.servidor-app.example/app/WS/appCarregaPrestador";

    //    <wsdl:operation name="appCarregaOcorrencia">
    public  static final String METHOD_CARREGA_OCORRENCIA = "appCarregaOcorrencia";
    /**
     * METHOD_CARREGA_OCORRENCIA and METHOD_OCORRENCIAS differ in value by one trailing s
     * (appCarregaOcorrencia versus appCarregaOcorrencias). They name two separate operations, and
     * swapping the constants would call the other one.
     */
    public  static final String SOAP_ACTION_CARREGA_OCORRENCIA = "http://www.servidor-app.example/app/WS/appCarregaOcorrencia";

    //    <wsdl:operation name="appCarregaOcorrencias">
    public  static final String METHOD_OCORRENCIAS = "appCarregaOcorrencias";
    public  static final String SOAP_ACTION_OCORRENCIAS = "http://www.servidor-app.example/app/WS/appCarregaOcorrencias";

    //    <wsdl:operation name="appRealizaOcorrencia">
    public  static final String METHOD_REALIZA_OCORRENCIAS = "appRealizaOcorrencia";
    /**
     * METHOD_REALIZA_OCORRENCIAS is plural, but its value appRealizaOcorrencia is singular, so the
     * constant name cannot be used to infer the operation string.
     */
    public  static final String SOAP_ACTION_REALIZA_OCORRENCIAS = "http://www.servidor-app.example/app/WS/appRealizaOcorrencia";

    //    <wsdl:operation name="appCarregaProcesso">
    public  static final String METHOD_PROCESSO = "appCarregaProcesso";
    public  static final String SOAP_ACTION_PROCESSO = "http://www.servidor-app.example/app/WS/appCarregaProcesso";

    //    <wsdl:operation name="appRealizaAvaliacao">
    public  static final String METHOD_REALIZA_AVALIACAO = "appRealizaAvaliacao";
    public  static final String SOAP_ACTION_REALIZA_AVALIACAO = "http://www.servidor-app.example/app/WS/appRealizaAvaliacao";

    //    <wsdl:operation name="appRealizaVotacaoEnquete">
    public  static final String METHOD_REALIZA_VOTACAO_ENQUETE = "appRealizaVotacaoEnquete";
    public  static final String SOAP_ACTION_REALIZA_VOTACAO_ENQUETE = "http://www.servidor-app.example/app/WS/appRealizaVotacaoEnquete";

    //    <wsdl:operation name="appRealizaEnquete">
    public  static final String METHOD_REALIZA_ENQUETE = "appRealizaEnquete";
    /**
     * appRealizaVotacaoEnquete and appRealizaEnquete are two separate operations; the shorter
     * string is not an alias for the longer one.
     */
    public  static final String SOAP_ACTION_REALIZA_ENQUETE = "http://www.servidor-app.example/app/WS/appRealizaEnquete";

    //    <wsdl:operation name="appCarregaCategoriaMercado">
    public  static final String METHOD_CATEGORIA_MERCADO_INTERNO = "appCarregaCategoriaMercado";
    /**
     * The constant name ends in MERCADO_INTERNO, but the value is appCarregaCategoriaMercado,
     * without Interno.
     */
    public  static final String SOAP_ACTION_CATEGORIA_MERCADO_INTERNO = "http://www.servidor-app.example/app/WS/appCarregaCategoriaMercado";

    //    <wsdl:operation name="appCarregaTipoArquivo">
    public static final String METHOD_TIPO_ARQUIVO = "appCarregaTipoArquivo";
    public static final String SOAP_ACTION_TIPO_ARQUIVO = "http://www.servidor-app.example/app/WS/appCarregaTipoArquivo";

    //    <wsdl:operation name="appCarregaTipoEncomenda">
    public static final String METHOD_TIPO_ENCOMENDA = "appCarregaTipoEncomenda";
    public static final String SOAP_ACTION_TIPO_ENCOMENDA = "http://www.servidor-app.example/app/WS/appCarregaTipoEncomenda";

    //    <wsdl:operation name="appRealizaEncomenda">
    public static final String METHOD_REALIZA_ENCOMENDA = "appRealizaEncomenda";
    public static final String SOAP_ACTION_REALIZA_ENCOMENDA = "http://www.servidor-app.example/app/WS/appRealizaEncomenda";

    //    <wsdl:operation name="appCarregaEncomenda">
    public static final String METHOD_ENCOMENDA = "appCarregaEncomenda";
    public static final String SOAP_ACTION_ENCOMENDA = "http://www.servidor-app.example/app/WS/appCarregaEncomenda";

    //    <wsdl:operation name="appEncerraEncomenda">
    public static final String METHOD_ENCERRA_ENCOMENDA = "appEncerraEncomenda";
    public static final String SOAP_ACTION_ENCERRA_ENCOMENDA = "http://www.servidor-app.example/app/WS/appEncerraEncomenda";

    //    <wsdl:operation name="appCarregaBancoDescricaoExtrato">
    public static final String METHOD_BANCO_EXTRATO_BANCARIO = "appCarregaBancoDescricaoExtrato";
    /**
     * The value appCarregaBancoDescricaoExtrato contains Descricao, which the constant name
     * BANCO_EXTRATO_BANCARIO does not, so the name gives no hint of the exact operation string.
     */
    public static final String SOAP_ACTION_BANCO_EXTRATO_BANCARIO = "http://www.servidor-app.example/app/WS/appCarregaBancoDescricaoExtrato";


    //    Reservas

    //    <wsdl:operation name="appRealizaReserva">
    public static final String METHOD_REALIZA_RESERVA = "appRealizaReserva";
    /**
     * The four pairs after the Reservas marker follow the same rule of NAMESPACE plus a slash plus
     * the method name; the grouping exists only in the source layout and has no effect at run
     * time.
     */
    public static final String SOAP_ACTION_REALIZA_RESERVA = "http://www.servidor-app.example/app/WS/appRealizaReserva";

    //    <wsdl:operation name="appCarregaReservasLocal">
    public static final String METHOD_RESERVAS_LOCAL = "appCarregaReservasLocal";
    public static final String SOAP_ACTION_RESERVAS_LOCAL = "http://www.servidor-app.example/app/WS/appCarregaReservasLocal";

    //    <wsdl:operation name="appCancelaReserva">
    public static final String METHOD_CANCELA_RESERVA = "appCancelaReserva";
    public static final String SOAP_ACTION_CANCELA_RESERVA = "http://www.servidor-app.example/app/WS/appCancelaReserva";

    //    <wsdl:operation name="appCarregaDadosReserva">
    public static final String METHOD_DADOS_RESERVA = "appCarregaDadosReserva";
    /**
     * This is the last pair in the class. A new operation added after it needs both a METHOD_ and
     * a SOAP_ACTION_ constant built by the same rule, and any caller that uses it must be
     * recompiled to see the literal.
     */
    public static final String SOAP_ACTION_DADOS_RESERVA = "http://www.servidor-app.example/app/WS/appCarregaDadosReserva";




}
